/*
 * Each test lays out a temporary folder holding a subfolder and two files of 10 and 3 bytes, opens
 * the main window on it through Main.createWindow on the event thread, and disposes it afterwards.
 * Helpers drive the table with synthetic clicks and Enter presses on the event thread, then read
 * back rows, header fonts, the status label and the current folder. closeNextMessage dismisses a
 * modal message box from a background thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The local file browser as the main window shows it: sorting headers, selection status, path entry. */
public class FileBrowserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JFrame frame;
    FileBrowser browser;

    @Before
    public void openWindow() throws Exception
    {
        // loads MouseEvent before a window shows: loaded first on the event thread, it can deadlock with X's own thread
        MouseEvent.getMouseModifiersText(0);
        // Set before the window is built, so anything the program places under the home folder
        // during the test lands in a throwaway one.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        tmp.newFolder("sub");
        // These sizes add up to the 13 B the selection test expects.
        Files.write(tmp.newFile("a.txt").toPath(), new byte[10]);
        Files.write(tmp.newFile("b.txt").toPath(), new byte[3]);
        SwingUtilities.invokeAndWait(() ->
        {
            frame = Main.createWindow(tmp.getRoot().getPath());
            frame.setVisible(true);
            // The browser is the first tab of the tabbed pane that is the content pane's first
            // component.
            browser = (FileBrowser) ((JTabbedPane) frame.getContentPane().getComponent(0)).getComponentAt(0);
        });
    }

    @After
    public void closeWindow() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    List<String> rows()
    {
        List<String> names = new ArrayList<String>();
        // Starts at row 1 because row 0 is the parent row, the one openRow(0) uses to go up.
        for (int row = 1; row < browser.fileTable.getRowCount(); row++)
        {
            names.add(((DirectoryEntry) browser.fileTable.getValueAt(row, 0)).getName());
        }
        return names;
    }

    void clickHeader(int column) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            JTableHeader header = browser.fileTable.getTableHeader();
            Rectangle r = header.getHeaderRect(column);
            // One left click at the middle of the column's header cell, just below its top edge.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        // An empty task queued after the click runs only once the events already queued are
        // handled, so rows read afterwards reflect the new sort.
        SwingUtilities.invokeAndWait(() -> { });
    }

    void typePath(String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            DirectoryCellEditor row = browser.panel.pathRow;
            row.textField.setText(text);
            // Calls the editor's key handler directly with a synthetic Enter instead of posting
            // the event.
            row.onKeyPressed(new KeyEvent(row.textField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    /** The font the header draws column's title in. */
    Font headerFont(int column) throws Exception
    {
        Font[] font = new Font[1];
        // A one-element array because the lambda cannot assign a local; row -1 asks for the header
        // look of that column.
        SwingUtilities.invokeAndWait(() -> font[0] = browser.headerRenderer.getTableCellRendererComponent(browser.fileTable, "x", false, false, -1, column).getFont());
        return font[0];
    }

    @Test
    public void headerClicksSortFoldersFirstBothWays() throws Exception
    {
        // Before any click the folder comes first, then the files by name.
        assertEquals("[sub, a.txt, b.txt]", rows().toString());
        clickHeader(1);
        List<String> first = rows();
        // The sorted column's title turns bold while column 0 stays plain.
        assertTrue(headerFont(1).isBold());
        assertFalse(headerFont(0).isBold());
        clickHeader(1);
        assertEquals("sub", first.get(0));
        // The second click reverses the files only: [sub, x, y] becomes [sub, y, x].
        assertEquals(List.of(first.get(0), first.get(2), first.get(1)), rows());
    }

    @Test
    public void selectingFilesShowsTheirCountAndSize() throws Exception
    {
        // Rows 2 and 3 are a.txt and b.txt (row 0 is the parent, row 1 is sub), so the selection
        // totals 10 + 3 = 13 B.
        SwingUtilities.invokeAndWait(() -> browser.fileTable.getSelectionModel().setSelectionInterval(2, 3));
        assertTrue(browser.statusLabel.getText(), browser.statusLabel.getText().contains("1 Folders, 2 Files, 2 Selected (13 B / 13 B)"));
    }

    @Test
    public void typedPathsOpenFoldersAndTheParentRowGoesBack() throws Exception
    {
        // A relative name opens that folder inside the current one.
        typePath("sub");
        String sub = new File(tmp.getRoot(), "sub").getPath();
        assertEquals(sub, ((DirectoryEntry) browser.getCurrentDir()).getPath());
        // Enter on the path row as shown keeps the folder
        assertEquals(sub, browser.panel.pathRow.textField.getText());
        // Entering the current folder's full path leaves the browser where it is.
        typePath(sub);
        assertEquals(sub, ((DirectoryEntry) browser.getCurrentDir()).getPath());
        SwingUtilities.invokeAndWait(() -> browser.openRow(0));
        assertEquals(tmp.getRoot().getPath(), ((DirectoryEntry) browser.getCurrentDir()).getPath());

        // Started first because the missing path brings up a modal message, and typePath's
        // invokeAndWait would not return until that message is closed.
        Thread closer = closeNextMessage();
        typePath("nowhere");
        // Waits at most 10 seconds, so a message that never appears cannot hang the test.
        closer.join(10000);
        assertEquals(tmp.getRoot().getPath(), ((DirectoryEntry) browser.getCurrentDir()).getPath());
    }

    /** Closes the next message box the program shows, as the user would. */
    static Thread closeNextMessage()
    {
        Thread closer = new Thread(() ->
        {
            boolean[] closed = new boolean[1];
            // Polls every 50 ms until one matching dialog has been closed.
            while (!closed[0])
            {
                try
                {
                    Thread.sleep(50);
                    // looked at on the event thread, which a modal message box keeps running
                    SwingUtilities.invokeAndWait(() ->
                    {
                        for (Window w : Window.getWindows())
                        {
                            // Only a showing JDialog whose content pane starts with a JOptionPane
                            // counts, and the closed flag stops a second one being closed in the
                            // same pass.
                            if (!closed[0] && w instanceof JDialog && w.isShowing()
                                && ((JDialog) w).getContentPane().getComponentCount() > 0 && ((JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane)
                            {
                                w.dispose();
                                closed[0] = true;
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    // Any exception, such as an interrupt, ends the thread without closing
                    // anything.
                    return;
                }
            }
        });
        // A daemon thread, so a poller still waiting does not keep the JVM alive after the tests.
        closer.setDaemon(true);
        closer.start();
        return closer;
    }
}
