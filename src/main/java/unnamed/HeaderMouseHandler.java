/*
 * Handles mouse input on the file table header. A left click inside a column head flips that
 * column's sort state in the SortableHeaderRenderer and ends any cell edit. It then asks the
 * ParentRowTableModel to sort by the model column, in the direction the renderer now shows. Clicks
 * within three pixels of a column edge are ignored, so grabbing a border to resize does not also
 * sort. A popup-trigger press refreshes the browser's menu state and then shows its popup menu.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class HeaderMouseHandler extends MouseAdapter
{
    // ---------------------------------------------
    // Fields
    // ---------------------------------------------
    private JTableHeader header;
    private SortableHeaderRenderer headerRenderer;
    private FileBrowser browser;

    // ---------------------------------------------
    // Methods
    // ---------------------------------------------

    /**
     * Constructor
     */
    HeaderMouseHandler(FileBrowser browser, JTableHeader header, SortableHeaderRenderer headerRenderer)
    {
        super();

        this.browser = browser;

        this.header = header;
        this.headerRenderer = headerRenderer;
    }

    public final void mouseClicked(MouseEvent e)
    {
        // Only the left button sorts; other buttons are left to mousePressed.
        if (!PlatformUtils.isLeftButton(e))
        {
          return;
        }

        JTableHeader header = (JTableHeader)e.getSource();
        JTable     table    = header.getTable();
        TableColumnModel columnModel = table.getColumnModel();

        // The index of the column whose header was clicked
        int vColIndex = columnModel.getColumnIndexAtX(e.getX());
        int mColIndex = table.convertColumnIndexToModel(vColIndex);

        // Return if not clicked on any column header
        if (vColIndex == -1)
        {
          return;
        }

        // Determine if mouse was clicked between column heads

        Rectangle headerRect = table.getTableHeader().getHeaderRect(vColIndex);
        // The first column is trimmed only on its right edge, and other columns on both sides. For
        // example, a 100-pixel head at x=0 accepts x 0 to 96, and one at x=100 accepts 103 to 196.
        if (vColIndex == 0)
        {
          headerRect.width -= 3;    // Hard-coded constant
        }
        else
        {
          headerRect.grow(-3, 0);   // Hard-coded constant

        }
        // Clicks between column heads are ignored
        if (headerRect.contains(e.getX(), e.getY()))
        {
          // The mouse was clicked on a column head
          // Display the current sort type and bump to the next

          int column  = this.header.getTable().convertColumnIndexToModel(vColIndex);

          // set the table header sort state
          headerRenderer.toggleSortState(vColIndex);

          // stop editing before loading the table with data
          if(this.header.getTable().isEditing())
          { // save the value
            this.header.getTable().getCellEditor().stopCellEditing();
          }
          // State 1 means descending; the other state, 2 after a toggle, means ascending.
          boolean ascending =(1 == headerRenderer.getSortState(vColIndex)? false : true);
          ((ParentRowTableModel)this.header.getTable().getModel()).sortByColumn(column, ascending);
          this.header.repaint();
        }


    }

    /**
     * Show the popup menu
     */
    public final void mousePressed(MouseEvent e)
    {
        if (PlatformUtils.isPopupTrigger(e))
        {
          this.browser.updateMenuState();
          this.browser.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public final void mouseReleased(MouseEvent e)
    {

    }
}
