/*
 * Draws the header sort arrow as a triangle of three lines sized by the renderer's iconSize. It
 * reads the renderer's sorted and ascending flags at paint time. For an unsorted column it reports
 * zero size and paints nothing, so the header text gets no gap.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class SortArrowIcon implements Icon
{
    private SortableHeaderRenderer header;

    SortArrowIcon(SortableHeaderRenderer header)
    {
        this.header = header;
    }

    public final int getIconWidth()
    {
        return (this.header.sorted ? this.header.iconSize : 0);
    }

    public final int getIconHeight()
    {
        return (this.header.sorted ? this.header.iconSize : 0);
    }

    public final void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (this.header.sorted)
        {
            Color bg = c.getBackground();
            Color light = bg.brighter();
            Color shade = bg.darker();

            int iconWidth = this.header.iconSize;
            int iconHeight = this.header.iconSize;
            // w is the horizontal midpoint; with the default size of 9 it is 4, so the tip sits at
            // x+4.
            int w = iconWidth/2;

            // The ascending arrow points up, with its base along the bottom; the descending arrow
            // points down, with its base along the top. Each uses one color darker and one
            // brighter than the component background.
            if (this.header.ascending)
            {
                g.setColor(shade);
                g.drawLine(x+w, y, x, y+iconHeight);
                g.setColor(light);
                g.drawLine(x, y+iconHeight, x+iconWidth, y+iconHeight);
                g.drawLine(x+w, y, x+iconWidth, y+iconHeight);
            }
            else
            {
                g.setColor(shade);
                g.drawLine(x, y, x+iconWidth, y);
                g.drawLine(x, y, x+w, y+iconHeight);
                g.setColor(light);
                g.drawLine(x+iconWidth, y, x+w, y+iconHeight);
            }
        }
    }
}
