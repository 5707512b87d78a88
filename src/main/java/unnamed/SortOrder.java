/*
 * A sort of the browser's entries by one column. Run from the task queue it sorts the current
 * entries and refills the views; the browser keeps its last one to sort the next folders it opens.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class SortOrder
{
    private int column;
    private boolean ascending;

    public SortOrder(int column, boolean ascending)
    {
        this.column = column;
        this.ascending = ascending;
    }

    /** Keeps this sort for the folders opened after it. */
    public void applySort(int column, boolean ascending)
    {
        this.column = column;
        this.ascending = ascending;
    }

    /** Folders come first in either direction; within each group, by the column's value. */
    void sort(List entries)
    {
        Collections.sort(entries, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                DirectoryEntry x = (DirectoryEntry) a;
                DirectoryEntry y = (DirectoryEntry) b;
                if (x.isDirectory() != y.isDirectory())
                {
                    return x.isDirectory() ? -1 : 1;
                }
                int result;
                switch (column)
                {
                    case 1:
                        result = Long.compare(x.getSize(), y.getSize());
                        break;
                    case 2:
                        result = Long.compare(time(x.getLastModified()), time(y.getLastModified()));
                        break;
                    case 0:
                        result = x.getName().compareToIgnoreCase(y.getName());
                        break;
                    default:
                        result = String.valueOf(FileTableModel.cellText(x, column)).compareTo(String.valueOf(FileTableModel.cellText(y, column)));
                }
                return ascending ? result : -result;
            }
        });
    }

    private static long time(Date date)
    {
        return date == null ? 0 : date.getTime();
    }

    /** Sorts browser's entries and shows them in the new order. */
    void run(FileBrowser browser)
    {
        sort(browser.entries);
        browser.fillModel();
    }
}
