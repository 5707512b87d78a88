/*
 * Renders table column headers using the header's colors and the user's table font, bold for the
 * sorted column and plain elsewhere. Listed columns are right-aligned, and every header carries a
 * shared SortArrowIcon. A map from column index to sort state (1 descending, 2 ascending) never
 * holds more than one entry, so at most one column counts as sorted. Each render call sets the
 * sorted and ascending fields that the arrow icon reads, so the icon's size and direction follow
 * the column being drawn.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * file browser table column header renderer that knows the sort state
 * of all the columns and can maintain different sort state icons.
 *
 */
public final class SortableHeaderRenderer extends DefaultTableCellRenderer
{

    /**
     * Keys are Integer column indices and values are Integer 1 or 2; a missing key means the
     * column is unsorted.
     */
    private Hashtable sortStates;
    private Icon sortIcon = (Icon) new SortArrowIcon(this);
    public int iconSize = 9;
    /**
     * Written on each render call and read by SortArrowIcon while that same cell paints.
     */
    boolean ascending;
    boolean sorted;
    /**
     * Derived once from the font in effect at the first render of each kind, then reused.
     */
    private Font plainFont = null;
    private Font boldFont = null;
    private int[] rightAlignedColumns = null;

    /**
     * Constructs the column header renderer.
     * @param column the default column that is sorted
     * @param direction the default sort order when the model is sorted
     */
    public SortableHeaderRenderer(int column, boolean direction)
    {
        // This constructor right-aligns columns 1 and 7. It marks the given column as ascending
        // (state 2) when direction is true, and descending (state 1) otherwise.
        rightAlignedColumns = new int[2];
        rightAlignedColumns[0] = 1;
        rightAlignedColumns[1] = 7;
        setHorizontalTextPosition(SwingConstants.LEFT);
        setIcon(sortIcon);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        sortStates = new Hashtable();
        sortStates.put(new Integer(column), (direction ? new Integer(2) : new Integer(1)));
    }

    /**
     * Constructor
     * @param rightAlignedColumns
     */
    public SortableHeaderRenderer(int[] rightAlignedColumns)
    {
        this.rightAlignedColumns = rightAlignedColumns;
        setHorizontalTextPosition(SwingConstants.LEFT);
        setIcon(sortIcon);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        sortStates = new Hashtable();

        // Starts with column 0 sorted ascending, because toggling a column with no entry yields
        // state 2.
        toggleSortState(0);
    }

    /**
     * Overrides superclass method.
     */
    public final Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {
        int i = 0;
        // After the loop, i equals the array length only when no listed column matched, which
        // triggers leading alignment below.
        for (i=0; i < this.rightAlignedColumns.length; i++)
        {
            if (column == this.rightAlignedColumns[i])
            {
                // right-align this column
                setHorizontalAlignment(SwingConstants.TRAILING);
                break;
            }
        }

        // the column is not right aligned
        if (i >= this.rightAlignedColumns.length)
        {
            setHorizontalAlignment(SwingConstants.LEADING);
        }

        // The preferred font is set so that getFont has a base to derive from on the first call;
        // the cached bold or plain font then replaces it.
        setFont(UserPreferences.getInstance().getTableFont());

        int sortState = getSortState(column);

        if (sortState != 0)
        {
            sorted = true;
            setFont(boldFont != null ? boldFont : (boldFont = getFont().deriveFont(Font.BOLD)));
            ascending = (sortState == 1 ? false : true);
        }
        else
        {
            sorted = false;
            setFont(plainFont != null ? plainFont : (plainFont = getFont().deriveFont(Font.PLAIN)));
        }

        // copy settings from the JTableHeader
        if (table != null)
        {
            JTableHeader header = table.getTableHeader();

            if (header != null)
            {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
            }
        }

        setText((value == null) ? "" : value.toString());
        return this;
    }

    // ---------------------------------------------
    // IMPLEMENTATION
    // ---------------------------------------------
    public final void toggleSortState(int index)
    {
        // Negative indices, such as -1 for a click past the last column, are ignored.
        if (index < 0)
        {
            return;
        }

        Integer n = (Integer) sortStates.get(new Integer(index));
        Integer newValue;

        // An unsorted or descending column becomes ascending (2), and an ascending one becomes
        // descending (1). For example, repeated clicks on column 3 give 2, 1, 2, and a later click
        // on column 4 starts it at 2.
        if (n == null)
        {
            newValue = new Integer(2);
        }
        else if (n.intValue() == 1)
        {
            newValue = new Integer(2);
        }
        else
        {
            newValue = new Integer(1);
        }

        // only the sorted column is kept
        sortStates.clear();
        sortStates.put(new Integer(index), newValue);
    }

    public final int getSortState(int index)
    {
        Integer n = (Integer)sortStates.get(new Integer(index));

        // Any stored value other than 1 is reported as 2.
        if (n == null)
        {
            return 0;
        }
        else if (n.intValue() == 1)
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }
}
