/*
 * Small Swing helpers: placing windows, scrolling a table, sizes for people, sounds and links.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JTable;

public final class UiUtils
{
    private UiUtils()
    {
    }

    /** Centres window over parent, or on the screen when parent is null or not showing. */
    public static void centerDialog(Component parent, Window window)
    {
        // setLocationRelativeTo(null) centres the window on the screen, which is also what happens
        // when the parent is not showing.
        window.setLocationRelativeTo(parent != null && parent.isShowing() ? parent : null);
    }

    public static void centerOn(Component parent, Window window)
    {
        // Same placement as centerDialog; centerOnParent below does the same.
        centerDialog(parent, window);
    }

    public static void centerOnParent(Component parent, Window window)
    {
        centerDialog(parent, window);
    }

    public static void center(Window window)
    {
        // Centres over the window's owner, or on the screen when it has none.
        centerDialog(window.getOwner(), window);
    }

    public static void scrollToRow(JTable table, int row)
    {
        // The rectangle of column 0 is enough to bring the row into view vertically.
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    /** 512 gives "512 B", 1536 gives "1.5 KB", 1048576 gives "1 MB". */
    public static String formatSize(long size)
    {
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        double value = size;
        int unit = 0;
        // The loop stops at TB, so 2^50 bytes gives "1,024 TB". A negative size stays in bytes.
        while (value >= 1024 && unit < units.length - 1)
        {
            value /= 1024;
            unit++;
        }
        // Keeps at most one decimal place and groups thousands: 1500000 becomes 1464.8 KB, then
        // 1.43 MB, and prints "1.4 MB".
        return new DecimalFormat("#,##0.#").format(value) + " " + units[unit];
    }

    public static void playSound(String path)
    {
        try
        {
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new File(path)));
            // start returns at once and the clip plays on. Any failure to load or play, including
            // a missing file, is reported.
            clip.start();
        }
        catch (Exception e)
        {
            AppContext.getInstance().getErrorReporter(null).report("Cannot play " + path + ": " + e.getMessage());
        }
    }

    public static void openUrl(String url)
    {
        try
        {
            // Failures are reported, including a malformed URI and a platform with no desktop
            // browsing.
            Desktop.getDesktop().browse(new URI(url));
        }
        catch (Exception e)
        {
            AppContext.getInstance().getErrorReporter(null).report("Cannot open " + url + ": " + e.getMessage());
        }
    }
}
