/*
 * Gives a text field a popup menu with Cut, Copy, Paste and Select All, acting on that field. The
 * menu opens at the mouse position when the platform's popup gesture occurs.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/** Gives a text field a Cut, Copy, Paste and Select All menu on the popup gesture. */
final class TextFieldPopupListener extends MouseAdapter
{
    private final JTextField field;

    TextFieldPopupListener(JTextField field)
    {
        this.field = field;
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so both events
     * are checked.
     */
    public void mousePressed(MouseEvent e)
    {
        showMenu(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        showMenu(e);
    }

    private void showMenu(MouseEvent e)
    {
        if (!e.isPopupTrigger())
        {
            return;
        }
        // A new menu is built for each gesture and placed relative to the field.
        JPopupMenu menu = new JPopupMenu();
        menu.add(StringUtil.tran("Cut")).addActionListener(a -> field.cut());
        menu.add(StringUtil.tran("Copy")).addActionListener(a -> field.copy());
        menu.add(StringUtil.tran("Paste")).addActionListener(a -> field.paste());
        menu.add(StringUtil.tran("Select All")).addActionListener(a -> field.selectAll());
        menu.show(field, e.getX(), e.getY());
    }
}
