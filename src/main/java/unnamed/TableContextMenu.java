package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import resources.bundle.StringUtil;

/** "Copy" for the properties tables: puts the selected row's name and value on the clipboard. */
final class TableContextMenu extends JMenuItem
{
    TableContextMenu(PropertiesPanel panel, final JTable table)
    {
        super(StringUtil.tran("Copy"));
        setEnabled(table.getSelectedRow() >= 0);
        addActionListener(e -> {
            int row = table.getSelectedRow();
            String text = table.getValueAt(row, 0) + "\t" + table.getValueAt(row, 1);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        });
    }
}
