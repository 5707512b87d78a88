package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Remembers the settings tab last shown, so the dialog can be reopened on it. */
final class SettingsTabListener implements ChangeListener
{
    static int lastTab = -1;

    SettingsTabListener(GlobalOptionsDialog dialog)
    {
    }

    public void stateChanged(ChangeEvent e)
    {
        lastTab = ((JTabbedPane) e.getSource()).getSelectedIndex();
    }
}
