/*
 * Classifies mouse events for list and table handlers.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class PlatformUtils
{
    private PlatformUtils()
    {
    }

    public static boolean isLeftButton(MouseEvent e)
    {
        // A left click with Control held is not treated as a left click.
        return SwingUtilities.isLeftMouseButton(e) && !e.isControlDown();
    }

    public static boolean isPopupTrigger(MouseEvent e)
    {
        // A right-button press also counts as a popup trigger, even where the platform sets
        // isPopupTrigger only on release.
        return e.isPopupTrigger() || (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isRightMouseButton(e));
    }
}
