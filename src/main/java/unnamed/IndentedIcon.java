/*
 * Wraps another icon and shifts it right by ten pixels per indent level in left-to-right
 * components, and adds the same amount to the reported width in every orientation. baseIcon must
 * be set before the icon is painted or measured, because every method calls through to it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class IndentedIcon implements Icon
{

    Icon baseIcon = null;
    int indent = 0;

    IndentedIcon(FileBrowser browser)
    {
    }

    public final void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (c.getComponentOrientation().isLeftToRight())
        {
            baseIcon.paintIcon(c, g, x + indent * 10, y);
        } 
        else
        {
            baseIcon.paintIcon(c, g, x, y);
        }
    }

    public final int getIconWidth()
    {
        return baseIcon.getIconWidth() + indent * 10;
    }

    public final int getIconHeight()
    {
        return baseIcon.getIconHeight();
    }
}
