/*
 * Renders each cell of the overwrite rules table with the default look, puts the rule's name in
 * Rule cells, and sets the whole row in bold when the row's rule is the dialog's default rule.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws the overwrite rules table, with the default rule's row in bold. */
final class ColorCellRenderer extends DefaultTableCellRenderer
{
    private final GlobalOptionsDialog dialog;

    ColorCellRenderer(GlobalOptionsDialog dialog)
    {
        this.dialog = dialog;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Column 0 of every row must hold a Rule or null, since it decides the style of the whole
        // row.
        Rule rule = (Rule) table.getValueAt(row, 0);
        if (value instanceof Rule)
        {
            setText(rule.getName());
        }
        // The name is compared with the dialog's defaultRuleName on every paint, so renaming the
        // default takes effect on the next repaint.
        boolean isDefault = rule != null && rule.getName().equals(dialog.defaultRuleName);
        setFont(getFont().deriveFont(isDefault ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
