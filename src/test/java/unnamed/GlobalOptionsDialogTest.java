/*
 * Drives the Global Options dialog on the event thread and checks what reaches the settings file,
 * which saved reads back as Properties. Each test builds a fresh main window and dialog, finds
 * buttons and text fields by their visible text with the recursive searches button and
 * fieldBeside, clicks, then disposes. The UserPreferences singleton is shared by all tests, so
 * each test sets the values it checks just before clicking. Tests that expect or rule out a
 * message box start closer threads from FileBrowserTest before the click, because the click runs
 * inside invokeAndWait and the calling thread only continues once the click has finished.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Global Options dialog: OK writes what it shows to the settings file, Cancel writes nothing. */
public class GlobalOptionsDialogTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        // Runs once before the tests, so any file the code puts under the user's home directory
        // goes to a fresh temporary folder instead of the real home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }

    /**
     * Depth-first search of the component tree for the first AbstractButton whose text equals text
     * exactly. It gives null when nothing matches, and callers call doClick on the result
     * directly, so a renamed button shows up as a NullPointerException.
     */
    static AbstractButton button(Container c, String text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
            {
                return (AbstractButton) child;
            }
            // Each child that is a Container is searched in turn, and a match inside an earlier
            // sibling's subtree wins over any later sibling.
            AbstractButton inside = child instanceof Container ? button((Container) child, text) : null;
            if (inside != null)
            {
                return inside;
            }
        }
        return null;
    }

    /** The text field in the grid cell right of the label with this text. */
    static JTextField fieldBeside(Container c, String label)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JLabel && label.equals(((JLabel) child).getText()))
            {
                // The cast assumes the label's parent uses GridBagLayout; a container with another
                // layout throws ClassCastException here.
                GridBagLayout layout = (GridBagLayout) c.getLayout();
                GridBagConstraints at = layout.getConstraints(child);
                // Looks among the label's siblings for a JTextField one column to the right on the
                // same row. For a label at gridx 0, gridy 3, that is the field at gridx 1, gridy
                // 3.
                for (Component field : c.getComponents())
                {
                    GridBagConstraints f = layout.getConstraints(field);
                    if (field instanceof JTextField && f.gridx == at.gridx + 1 && f.gridy == at.gridy)
                    {
                        return (JTextField) field;
                    }
                }
            }
            // A matching label with no field beside it does not end the search. The search goes on
            // into the child and the later siblings, and gives null only when nothing fits
            // anywhere.
            JTextField inside = child instanceof Container ? fieldBeside((Container) child, label) : null;
            if (inside != null)
            {
                return inside;
            }
        }
        return null;
    }

    static Properties saved() throws Exception
    {
        Properties p = new Properties();
        // With no settings file yet, an empty Properties comes back, so getProperty gives null and
        // an assertNotEquals check passes on a first run.
        if (UserPreferences.getFile().exists())
        {
            try (InputStream in = new FileInputStream(UserPreferences.getFile()))
            {
                p.load(in);
            }
        }
        return p;
    }

    static void press(String text) throws Exception
    {
        // Everything from building the window to disposing it runs in one event-thread task.
        // doClick runs the button's action listeners before it returns, so the outcome of the
        // click is settled when press returns.
        SwingUtilities.invokeAndWait(() ->
        {
            JFrame frame = Main.createWindow(null);
            GlobalOptionsDialog dialog = new GlobalOptionsDialog(frame);
            button(dialog.getContentPane(), text).doClick();
            dialog.dispose();
            frame.dispose();
        });
    }

    @Test
    public void okSavesTheShownSettingsAndCancelDoesNot() throws Exception
    {
        // Cancel must not write the email set just before, so the file afterwards holds either an
        // older email or none.
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.setEmail("cancelled@example.org");
        press("Cancel");
        assertNotEquals("cancelled@example.org", saved().getProperty("email"));

        // OK must then write all the values shown. 7L << 20 is 7 MiB, or 7340032 bytes, and the
        // last check reads that value from the live preferences object, not from the file.
        prefs.setEmail("me@example.org");
        prefs.setActiveIp("127.0.0.1");
        prefs.setActivePortRange("5000-5010");
        prefs.setMultipartSize(7L << 20);
        press("OK");
        Properties saved = saved();
        assertEquals("me@example.org", saved.getProperty("email"));
        assertEquals("127.0.0.1", saved.getProperty("activeIp"));
        assertEquals("5000-5010", saved.getProperty("activePortRange"));
        assertEquals(7L << 20, prefs.getMultipartSize());
    }

    @Test
    public void aDownloadLimitBelowTheIoBlockIsRefusedAndNothingIsSaved() throws Exception
    {
        UserPreferences prefs = UserPreferences.getInstance();
        prefs.setEmail("refused@example.org");
        prefs.setObeyDownloadLimit(true);
        // With obeying turned on, a limit of 8 is meant to fall below the IO block size. OK should
        // then show a refusal and write nothing, the email above included.
        prefs.setDownloadLimit(8);
        // The closer is started before the click because the refusal box appears while press is
        // still running on the event thread. The join waits at most 10 seconds for it.
        Thread closer = FileBrowserTest.closeNextMessage();
        press("OK");
        closer.join(10000);
        assertNotEquals("refused@example.org", saved().getProperty("email"));
        // Turned back off so that later tests using the shared preferences are not refused as
        // well.
        prefs.setObeyDownloadLimit(false);
    }

    @Test
    public void activeModeSettingsTypedBesideTheirLabelsAreSavedThereWithoutAnError() throws Exception
    {
        // Clears any range left by other tests, so the value checked below can only come from the
        // typed text.
        UserPreferences.getInstance().setActivePortRange(null);
        // two closers, as the faulty dialog showed two error boxes; a closer still waiting saw none
        Thread closer = FileBrowserTest.closeNextMessage();
        Thread second = FileBrowserTest.closeNextMessage();
        SwingUtilities.invokeAndWait(() ->
        {
            JFrame frame = Main.createWindow(null);
            GlobalOptionsDialog dialog = new GlobalOptionsDialog(frame);
            // Types into the fields found beside their labels. A label with no field in the next
            // grid cell fails here with a NullPointerException rather than letting a wrong field
            // be saved.
            fieldBeside(dialog.getContentPane(), "Active Mode Port Range").setText("5000-5100");
            fieldBeside(dialog.getContentPane(), "Active Mode IP Address").setText("127.0.0.1");
            button(dialog.getContentPane(), "OK").doClick();
            dialog.dispose();
            // A second dialog built after OK must show the saved range, which shows the dialog
            // reads back what it wrote.
            dialog = new GlobalOptionsDialog(frame);
            assertEquals("5000-5100", fieldBeside(dialog.getContentPane(), "Active Mode Port Range").getText());
            dialog.dispose();
            frame.dispose();
        });
        // Waits half a second after the clicks. Both closers must still be alive, and are then
        // interrupted so they do not outlive the test.
        closer.join(500);
        assertTrue("an error box was shown", closer.isAlive() && second.isAlive());
        closer.interrupt();
        second.interrupt();
        assertEquals("5000-5100", saved().getProperty("activePortRange"));
        assertEquals("127.0.0.1", saved().getProperty("activeIp"));
        // The range 5000-5100 must give the active mode a first port of 5000 and a last port of
        // 5100.
        assertEquals(5000, UserPreferences.getInstance().getActiveMode().firstPort);
        assertEquals(5100, UserPreferences.getInstance().getActiveMode().lastPort);
    }

    @Test
    public void okWritesAFreshLogConfigWhenTheOldOneCannotBeRead() throws Exception
    {
        File config = AppPaths.getLogConfigFile();
        Files.write(config.toPath(), "handlers=\\u12".getBytes());
        Thread closer = FileBrowserTest.closeNextMessage();
        Properties written = new Properties();
        try
        {
            SwingUtilities.invokeAndWait(() ->
            {
                JFrame frame = Main.createWindow(null);
                GlobalOptionsDialog dialog = new GlobalOptionsDialog(frame);
                // Ticking file logging makes OK write the log config, which must succeed even
                // though the old file is unreadable.
                button(dialog.getContentPane(), "Enable File Logging (Requires Restart)").doClick();
                button(dialog.getContentPane(), "OK").doClick();
                frame.dispose();
            });
            closer.join(10000);
            try (InputStream in = new FileInputStream(config))
            {
                written.load(in);
            }
        }
        finally
        {
            // Deleted whatever happens, so neither the malformed file nor the written one stays
            // behind for later tests.
            config.delete();
        }
        // The freshly written file must hold an empty handlers entry in place of the malformed
        // one.
        assertEquals("", written.getProperty("handlers"));
    }
}
