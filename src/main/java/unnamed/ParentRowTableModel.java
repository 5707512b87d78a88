/*
 * Table model that puts a blank parent-directory row at index 0 above the FileTableModel rows,
 * shifting reads down by one and refusing writes to that row. When the list contents change, it
 * refreshes the table and searches for the anchor directory, queuing it for selection and
 * scrolling to it. It then reselects the rows held in the browser's pending-selection map as
 * contiguous intervals. sortByColumn fills that map from the current table selection, sets
 * restoreSelection, queues a SortOrder on the browser's task queue and runs it.
 */
package unnamed;

import javax.swing.event.ListDataEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ParentRowTableModel extends FileTableModel
{
    private static Log log = LogFactory.getLog(ParentRowTableModel.class);

    public ParentRowTableModel(FileBrowser browser)
    {
        super(browser);
    }

    private boolean enabled = true;

    private int parentRow = 0;

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final int getParentRowIndex()
    {
      return 0;
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // Row 0 always reads as null, and row n reads superclass row n-1; for example, table row 3
        // shows model row 2.
        if (row == parentRow) return null;
        Object val =  super.getValueAt(row-1, col);
        return val;
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        // Writes to row 0 are dropped, with a message on standard error.
        if (row == parentRow)
        {
            System.err.println("#1. Parent directory cannot be modified");
            return;
        }
        else super.setValueAt(value, row - 1, col);
    }

    private int rowCount = 0;

    @Override
    public int getRowCount()
    {
        rowCount = super.getRowCount();

        // Without a browser the extra row is always counted. With a browser but no current
        // directory the table reports no rows, so the parent row is hidden too.
        if(this.browser == null) return rowCount + 1;
        if (browser.getCurrentDir() == null)
        {
          return 0;
        }
        return rowCount + 1;
    }

    private SortOrder sortOrder = null;

    public void contentsChanged(ListDataEvent event)
    {
        fireTableDataChanged();

        FileBrowser fileBrowser = this.browser;

        // Clearing first leaves only the rows chosen below selected.
        fileBrowser.selectionModel.clearSelection();

        // Select (after sort) the current directory

        FileItem current = fileBrowser.getAnchorItem();
        if(current != null)
        {
          // The scan covers rows 1 up to the task queue's count, not the table's row count, and
          // stops at the first directory equal to the anchor.
          long count = fileBrowser.getTaskQueue().getCount();
          for (int i=1; i<=count; i++)
          {
            DirectoryEntry de = (DirectoryEntry)getValueAt(i, 0);
            if (de != null && de.isDirectory() && current.equals(de))
            {
                this.browser.getPendingSelection().put(de, de);
              // scroll to the row
                UiUtils.scrollToRow(this.browser.fileTable, i);
              break;
            }
          } // end for
        }

        // restore selection if needed

        if (restoreSelection || !this.browser.getPendingSelection().isEmpty())
        {
            restoreSelection = false;

            // The loop groups consecutive pending rows: i holds the start of a run, count its
            // extra length, and the run is selected when a row that is not pending ends it. For
            // example, pending rows 2, 3 and 4 followed by row 5 select the interval 2 to 4. Null
            // rows neither extend nor end a run.
            int i1 = 0, i = -1;
            int count = 0;
            for (int rowIndex=0; rowIndex < this.browser.fileTable.getRowCount(); rowIndex++)
            {
                FileItem fi = (FileItem)getValueAt(rowIndex, 0);
                if (fi != null)
                {
                    if (this.browser.getPendingSelection().get(fi) != null)
                    {
                        if (i > 0)
                        {
                            count++;
                        }
                        else
                        {
                            i = rowIndex;
                            count = 0;
                        }
                    }
                    else if (i > 0)
                    {
                        i1 = i+count;
                        this.browser.fileTable.addRowSelectionInterval(i, i1);
                        i = -1;
                    }
                }

            } // end for each row

            // The map is kept while the table is empty, so a later call can still apply it.
            if (this.browser.fileTable.getRowCount() > 0)
            {
                this.browser.getPendingSelection().clear();
            }

            // A run that reaches the last row has no row after it to close it, so it is selected
            // here.
            if (i > 0)
            {
                this.browser.fileTable.addRowSelectionInterval(i, i + count);
            }

        } // end if restore selection

        fileBrowser.selectEntry((DirectoryEntry) null);

    }// end contentsChanged

    private boolean restoreSelection = false;

    public final void sortByColumn(int vColIndex, boolean ascending)
    {
        // Makes the next contentsChanged rebuild the selection even if the pending map ends up
        // empty.
        restoreSelection = true;
        TaskQueue taskQueue = browser.getTaskQueue();
        this.browser.getPendingSelection().clear();
        int[] rowIndexes = this.browser.fileTable.getSelectedRows();
        for (int i=0; i < rowIndexes.length; i++)
        {
            FileItem fi = (FileItem)this.browser.fileTable.getValueAt(rowIndexes[i], 0);
            if (fi != null)
            {
                this.browser.getPendingSelection().put(fi, fi);
            }
        }
        sortOrder = new SortOrder(vColIndex, ascending);
        taskQueue.enqueue(sortOrder);
        // also pass the sort to the sort handler, if there is one
        if(browser.getSortHandler() != null && FeatureFlags.isSortSyncEnabled())
        {
          browser.getSortHandler().applySort(vColIndex, ascending);
        }

        taskQueue.execute();
    }// end sortByColumn
}
