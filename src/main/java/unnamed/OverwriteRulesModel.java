/*
 * Table model over the overwrite rule list, one row per Rule, read straight from the list on every
 * call.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/** The settings dialog's overwrite rules: the rule in column 0, its action in column 1. */
final class OverwriteRulesModel extends AbstractTableModel
{
    private final List rules;

    OverwriteRulesModel(GlobalOptionsDialog dialog, List rules)
    {
        // The model keeps the caller's list itself, so rows follow later edits to it.
        this.rules = rules;
    }

    public int getRowCount()
    {
        return rules.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int column)
    {
        return StringUtil.tran(column == 0 ? "Name" : "Action");
    }

    public Object getValueAt(int row, int column)
    {
        Rule rule = (Rule) rules.get(row);
        // Column 0 returns the Rule object itself and column 1 its action string.
        return column == 0 ? rule : rule.action;
    }
}
