/*
 * The browser's table of entries, one row per entry of the browser's list, and the columns shown
 * for each. It follows the browser's list model through ListDataListener.
 */
package unnamed;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import resources.bundle.StringUtil;

public class FileTableModel extends AbstractTableModel implements ListDataListener
{
    static final String[] COLUMNS = { "Name", "Size", "Modified", "Permission", "Owner", "Storage Class" };

    protected FileBrowser browser;
    boolean multipleSelection;

    public FileTableModel(FileBrowser browser)
    {
        this.browser = browser;
    }

    public void setMultipleSelection(boolean multipleSelection)
    {
        this.multipleSelection = multipleSelection;
    }

    /**
     * Without a browser the table has no rows.
     */
    public int getRowCount()
    {
        return browser == null ? 0 : browser.entries.size();
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    /**
     * Headers are the COLUMNS names passed through the translation bundle, so the English names
     * act as the keys.
     */
    public String getColumnName(int column)
    {
        return StringUtil.tran(COLUMNS[column]);
    }

    /** Every column holds the entry itself; the renderer shows the column's attribute. */
    public Object getValueAt(int row, int column)
    {
        return browser.entries.get(row);
    }

    public void setValueAt(Object value, int row, int column)
    {
        // Replaces the whole entry of the row in the browser's list; column is ignored because
        // every column holds the entry.
        browser.entries.set(row, value);
    }

    public void intervalAdded(ListDataEvent e)
    {
        contentsChanged(e);
    }

    public void intervalRemoved(ListDataEvent e)
    {
        contentsChanged(e);
    }

    /**
     * Added, removed and changed intervals all redraw the whole table rather than only the rows
     * involved.
     */
    public void contentsChanged(ListDataEvent e)
    {
        fireTableDataChanged();
    }

    /** The text of column for entry, as the table shows it. */
    static Object cellText(DirectoryEntry entry, int column)
    {
        switch (column)
        {
            case 0:
                return entry.getName();
            case 1:
                // Directories show an empty size.
                return entry.isDirectory() ? "" : UiUtils.formatSize(entry.getSize());
            case 2:
                Date date = entry.getLastModified();
                // A missing date shows blank; any other date uses the locale's short date and time
                // format.
                return date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
            case 3:
                return entry.getPermissionString();
            case 4:
                return entry.getOwner();
            // Column 5, and any higher index, shows the storage class.
            default:
                return entry.getStorageClass();
        }
    }

    static final class Renderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Columns can be reordered in the view, so the view index is mapped back to the model
            // index that cellText and the checks below rely on.
            int modelColumn = table.convertColumnIndexToModel(column);
            // A null value stands for the parent row: its name column shows ".." and its other
            // columns stay blank.
            Object text = value == null ? (modelColumn == 0 ? ".." : "") : cellText((DirectoryEntry) value, modelColumn);
            super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            // Alignment is set on every call because one renderer component paints all cells:
            // sizes align to the trailing edge, everything else to the leading edge.
            setHorizontalAlignment(modelColumn == 1 ? TRAILING : LEADING);
            // Only the name column gets an icon, the folder icon for the parent row and for
            // directories and the file icon for files; every other column clears it.
            setIcon(modelColumn != 0 ? null : value == null || ((DirectoryEntry) value).isDirectory()
                ? AppContext.getInstance().getIconTheme().getFolderIcon() : AppContext.getInstance().getIconTheme().getFileIcon());
            return this;
        }
    }
}
