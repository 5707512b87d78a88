/*
 * Adds a change listener to a tabbed pane and binds Ctrl+PageDown and Ctrl+PageUp to move the
 * selection forward or back by step tabs, wrapping around at either end. The keys work while focus
 * is anywhere inside the pane.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

/** Adds a tab listener and binds Ctrl+PageDown / Ctrl+PageUp to move step tabs on. */
final class TabbedPaneBinder
{
    private TabbedPaneBinder()
    {
    }

    static void bind(final JTabbedPane tabs, ChangeListener listener, final int step)
    {
        tabs.addChangeListener(listener);
        bindKey(tabs, KeyEvent.VK_PAGE_DOWN, step);
        bindKey(tabs, KeyEvent.VK_PAGE_UP, -step);
    }

    private static void bindKey(final JTabbedPane tabs, int key, final int delta)
    {
        // The delta goes into the action name, so the two keys get separate entries, for example
        // "tab1" and "tab-1".
        String name = "tab" + delta;
        tabs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), name);
        tabs.getActionMap().put(name, new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                int count = tabs.getTabCount();
                // The double modulo keeps negative moves in range. With 5 tabs, index 0 and delta
                // -1, (-1 % 5 + 5) % 5 = 4. The pane must hold at least one tab, since a count of
                // zero makes the modulo throw ArithmeticException.
                tabs.setSelectedIndex(((tabs.getSelectedIndex() + delta) % count + count) % count);
            }
        });
    }
}
