/*
 * Paints each list entry in its colour with a "Queue n" label, where n is the entry's position
 * counting from one.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows each queue colour as a filled row named after its queue position. */
final class ColorListCellRenderer extends DefaultListCellRenderer
{
    ColorListCellRenderer(GlobalOptionsDialog dialog)
    {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // Position 0 is shown as "Queue 1".
        setText("Queue " + (index + 1));
        // Opaque so the background colour actually shows.
        setOpaque(true);
        setBackground((Color) value);
        // Black text unless selected, whatever the row's colour.
        setForeground(isSelected ? list.getSelectionForeground() : Color.BLACK);
        return this;
    }
}
