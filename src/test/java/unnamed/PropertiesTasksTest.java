package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The properties window and the tasks it starts, as the browser's Properties job opens it:
 * checksums of a local file, vault details (GlacierServer), bucket and object properties of S3
 * (s3rver with CloudFrontServer) and of Google Storage (s3rver).
 */
public class PropertiesTasksTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static JFrame frame;

    /**
     * Before any test, the home directory is moved to a temporary folder here too, and the shared
     * frame is built on the event thread.
     */
    @BeforeClass
    public static void window() throws Exception
    {
        // loads MouseEvent before a window shows: loaded first on the event thread, it can deadlock with X's own thread
        MouseEvent.getMouseModifiersText(0);
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        SwingUtilities.invokeAndWait(() -> frame = Main.createWindow(null));
    }

    /** Checks on the event thread, so a window still being built is never read half made. */
    static void waitUntil(BooleanSupplier done) throws Exception
    {
        // A one-slot array carries the answer out of the lambda, which cannot assign a local
        // variable. Up to 200 polls 100 ms apart give about 20 seconds before the timed out
        // failure.
        boolean[] met = new boolean[1];
        for (int i = 0; i < 200 && !met[0]; i++)
        {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> met[0] = done.getAsBoolean());
        }
        assertTrue("timed out", met[0]);
    }

    static PropertiesPanel open(DirectoryEntry item) throws Exception
    {
        PropertiesPanel[] panel = new PropertiesPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = PropertiesPanel.open(frame, item));
        return panel[0];
    }

    static String property(PropertiesPanel panel, String name)
    {
        // Reads the general table as a name in column 0 and a value in column 1. A name not listed
        // yet gives null, which lets waitUntil treat null as still loading; the cast assumes each
        // value there is a String.
        for (int row = 0; row < panel.generalModel.getRowCount(); row++)
        {
            if (name.equals(panel.generalModel.getValueAt(row, 0)))
            {
                return (String) panel.generalModel.getValueAt(row, 1);
            }
        }
        return null;
    }

    /** Clicks the value cell of the metadata row named key, as the user asks for it. */
    static void clickValue(PropertiesPanel panel, String key) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            // Starts at row 1, so row 0 is never clicked. The loop does not stop at the first
            // match, so every row with this key gets a press.
            for (int row = 1; row < panel.table.getRowCount(); row++)
            {
                if (key.equals(panel.table.getValueAt(row, 0)))
                {
                    Rectangle r = panel.table.getCellRect(row, 1, true);
                    // A synthetic left-button press two pixels inside the value cell, with click
                    // count 1. dispatchEvent hands it straight to the table's listeners, which is
                    // why this runs on the event thread.
                    panel.table.dispatchEvent(new MouseEvent(panel.table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
                }
            }
        });
    }

    /** Makes a new vault on GlacierServer and gives its name. */
    static String makeVault() throws Exception
    {
        String name = "v" + System.nanoTime();
        HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:4571/vaults/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("X-Access-Key", "key");
        // getResponseCode sends the request, and any answer other than 200 fails the test before
        // the name is used.
        assertEquals(200, put.getResponseCode());
        return name;
    }

    @Test
    public void aLocalFilesChecksumIsComputedWhenItsRowIsClicked() throws Exception
    {
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        PropertiesPanel panel = open(DirectoryEntry.fromLocal(file));
        // The checksum is computed only after its row is clicked. The MD5 awaited is that of the
        // three bytes abc. The SHA-1 of the same bytes is checked without a wait of its own, so it
        // must be filled in no later than the MD5.
        clickValue(panel, "MD5");
        waitUntil(() -> "900150983cd24fb0d6963f7d28e17f72".equals(panel.metadataModel.getMetadata().get("MD5")));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", panel.metadataModel.getMetadata().get("SHA-1"));
    }

    @Test
    public void aVaultShowsItsDetails() throws Exception
    {
        String name = makeVault();
        PropertyFactory account = new PropertyFactory(PropertyFactory.GLACIER, "127.0.0.1:4571", false, "key", "secret");
        PropertiesPanel panel = open(new DirectoryEntry("/" + name, true, 0, null, null, account));
        waitUntil(() -> name.equals(panel.metadataModel.getMetadata().get("VaultName")));
        assertEquals("0", panel.metadataModel.getMetadata().get("NumberOfArchives"));
        assertNotNull(property(panel, "Endpoint"));
    }

    @Test
    public void aGlacierTabOffersOnlyPropertiesAndRefreshForAVault() throws Exception
    {
        // Made so the root listing is not empty. The selection below takes row 1, and JTable
        // throws IllegalArgumentException for a row past the end.
        makeVault();
        PropertyFactory account = new PropertyFactory(PropertyFactory.GLACIER, "127.0.0.1:4571", false, "key", "secret");
        List<String> offered = new ArrayList<>();
        SwingUtilities.invokeAndWait(() ->
        {
            FileBrowser browser = new FileBrowser(Session.open(account));
            browser.changeDirectory(DirectoryEntry.create(3, DirectoryEntry.FOLDER, account, "/", 0, null));
            browser.fileTable.setRowSelectionInterval(1, 1);
            // Menu state is recomputed for the selection before the popup items are read. Only
            // enabled items count, in menu order, so the list must be exactly Properties then
            // Refresh.
            browser.updateMenuState();
            for (Component item : browser.popupMenu.getComponents())
            {
                if (item instanceof JMenuItem && item.isEnabled())
                {
                    offered.add(((JMenuItem) item).getActionCommand());
                }
            }
        });
        assertEquals(Arrays.asList("Properties", "Refresh"), offered);
    }

    @Test
    public void aMissingVaultShowsTheErrorInTheProgressDialog() throws Exception
    {
        PropertyFactory account = new PropertyFactory(PropertyFactory.GLACIER, "127.0.0.1:4571", false, "key", "secret");
        PropertiesPanel panel = open(new DirectoryEntry("/none" + System.nanoTime(), true, 0, null, null, account));
        waitUntil(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog
            && w.getOwner() == panel && ((ProgressDialog) w).messageLabel.getText().startsWith("Error")));
        assertEquals(null, panel.metadataModel.getMetadata().get("VaultName"));
    }

    @Test
    public void aBucketServedByCloudFrontShowsTheOriginGrantAndItsObjectsTheirETag() throws Exception
    {
        // A bucket holding one object with the content abc is set up through the program's own
        // Session before the window opens.
        PropertyFactory account = S3SessionTest.account("S3RVER");
        String bucket = "p" + System.currentTimeMillis();
        Session session = Session.open(account);
        session.makeFolder("/" + bucket);
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        session.upload(file, "/" + bucket + "/abc.txt");
        CloudFrontService cloudFront = session.getCloudFrontService();
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:4570/origin-access-identity").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("X-Access-Key", "S3RVER");
        post.setDoOutput(true);
        post.getOutputStream().write(("comment=for " + bucket).getBytes());
        // Keeps the word after the last id= that starts a word in the reply. The greedy leading .*
        // pushes the match as far right as it can, and \b requires id to begin a word.
        String identity = new String(post.getInputStream().readAllBytes()).replaceAll("(?s).*\\bid=(\\w+).*", "$1");
        DistributionSettings settings = new DistributionSettings();
        settings.bucket = bucket;
        settings.originAccessIdentity = "origin-access-identity/cloudfront/" + identity;
        // The distribution ties the bucket to that identity, which the bucket's properties are
        // expected to show as their last row.
        cloudFront.createDistribution(settings);

        PropertiesPanel panel = open(new DirectoryEntry("/" + bucket, true, 0, null, null, account));
        // Waits for three loads at once: the logging panel, the Storage Class row, and more than
        // one row in the properties pane, since the identity row comes last.
        waitUntil(() -> panel.loggingPanel != null && property(panel, "Storage Class") != null && panel.propertiesPane.model.getRowCount() > 1);
        assertEquals("STANDARD", property(panel, "Storage Class"));
        assertEquals("CloudFront Origin Access ID " + identity, panel.propertiesPane.model.getValueAt(panel.propertiesPane.model.getRowCount() - 1, 0));
        // On the event thread, logging is turned on into the same bucket with the prefix logs/ and
        // saved, and then requester pays is toggled.
        SwingUtilities.invokeAndWait(() ->
        {
            panel.loggingPanel.enabledCheck.setSelected(true);
            panel.loggingPanel.targetCombo.setSelectedItem(bucket);
            panel.loggingPanel.prefixField.setText("logs/");
            panel.loggingPanel.saveButton.doClick();
            panel.requesterPayBox.doClick();
        });
        // Polls the server directly for up to 20 seconds. A timeout here falls through silently
        // and is then caught by the requester-pays check on the reopened panel.
        for (int i = 0; i < 200 && !session.isRequesterPays(bucket); i++)
        {
            Thread.sleep(100); // the checkbox's task runs on its own thread
        }
        // A second panel on the same bucket must read both settings back from the server. The
        // requester-pays label becoming visible is taken as that state having loaded.
        PropertiesPanel again = open(new DirectoryEntry("/" + bucket, true, 0, null, null, account));
        waitUntil(() -> again.loggingPanel != null && again.requesterPayLabel.isVisible());
        assertEquals("logs/", again.loggingPanel.prefixField.getText());
        assertTrue(again.requesterPayBox.isSelected());

        // The object entry has size 3, matching its content abc.
        PropertiesPanel object = open(new DirectoryEntry("/" + bucket + "/abc.txt", false, 3, null, null, account));
        waitUntil(() -> object.metadataModel.getMetadata().containsKey("ETag"));
        clickValue(object, "ETag");
        // The check uses contains rather than equals because an S3 ETag is usually sent in double
        // quotes. For a single-part upload the ETag is the hex MD5 of the content, here of abc.
        waitUntil(() -> String.valueOf(object.metadataModel.getMetadata().get("ETag")).contains("900150983cd24fb0d6963f7d28e17f72"));
    }

    @Test
    public void aGoogleBucketShowsItsLocationAndLogging() throws Exception
    {
        String bucket = "g" + System.currentTimeMillis();
        // A Google Storage account aimed at s3rver with its default S3RVER keys. The bucket is
        // made through Session before the panel opens.
        PropertyFactory account = new PropertyFactory(PropertyFactory.GOOGLE, "127.0.0.1:4568", false, "S3RVER", "S3RVER");
        Session.open(account).makeFolder("/" + bucket);
        PropertiesPanel panel = open(new DirectoryEntry("/" + bucket, true, 0, null, null, account));
        waitUntil(() -> panel.loggingPanel != null);
        // The third tab must be titled GCS, and the storage class must read STANDARD, as it does
        // for the S3 bucket.
        assertEquals("GCS", panel.tabs.getTitleAt(2));
        assertEquals("STANDARD", property(panel, "Storage Class"));
    }
}
