/*
 * Works inside a fresh folder per run, named from System.nanoTime, and checks listings with
 * S3SessionTest's names and dir helpers. One test takes a file through upload, copy, move, a
 * failed and a good download, lock, unlock and delete; the others expect a wrong password to give
 * no session and a missing folder to fail listing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The WebDAV jobs, through Session and DavResource, against webdav-server on 127.0.0.1:1900 (.ci/servers). */
public class DavSessionTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every test connects as "user"; only the password differs between them.
     */
    static PropertyFactory account(String password)
    {
        return new PropertyFactory(PropertyFactory.WEBDAV, "127.0.0.1:1900", false, "user", password);
    }

    @Test
    public void filesGoUpAreCopiedMovedLockedAndComeBack() throws Exception
    {
        // The nanoTime suffix keeps runs from sharing a folder on the server.
        String home = "/t" + System.nanoTime();
        Session s = Session.open(account("secret"));
        s.makeFolder(home);
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "hello dav".getBytes());
        s.upload(file, home + "/a.txt");
        // The listing below shows the flag's effect: false leaves b.txt next to a.txt, true takes
        // b.txt away, leaving a.txt and c.txt.
        s.copyOrMove(home + "/a.txt", home + "/b.txt", false);
        s.copyOrMove(home + "/b.txt", home + "/c.txt", true);
        assertEquals("[a.txt, c.txt]", S3SessionTest.names(s.list(S3SessionTest.dir(home))).toString());
        File back = new File(tmp.getRoot(), "back.txt");
        s.download(home + "/c.txt", back);
        assertEquals("hello dav", new String(Files.readAllBytes(back.toPath())));
        try
        {
            s.download(home + "/none.txt", back);
            fail("downloaded a missing file");
        }
        catch (IOException e)
        {
            // A failed download must leave the earlier content of back.txt untouched.
            assertEquals("hello dav", new String(Files.readAllBytes(back.toPath())));
        }

        // Row 0 is a.txt, as the listing above and the [c.txt] left after its delete both show.
        DirectoryEntry a = (DirectoryEntry) s.list(S3SessionTest.dir(home)).get(0);
        s.lock(a, "me", "exclusive", 600);
        assertNotNull(a.getLock());
        s.unlock(a);
        assertNull(a.getLock());
        try
        {
            // A second unlock must fail, with an exception that carries a message.
            s.unlock(a);
            fail("unlocked a file that holds no lock");
        }
        catch (IOException e)
        {
            assertNotNull(e.getMessage());
        }
        s.delete(a);
        assertEquals("[c.txt]", S3SessionTest.names(s.list(S3SessionTest.dir(home))).toString());
    }

    @Test
    public void aWrongPasswordOpensNoSession()
    {
        assertNull(Session.open(account("wrong")));
    }

    @Test
    public void aMissingFolderIsNotListed() throws Exception
    {
        try
        {
            Session.open(account("secret")).list(S3SessionTest.dir("/none" + System.nanoTime()));
            fail();
        }
        catch (IOException e)
        {
            assertFalse(e.getMessage().startsWith("2"));
        }
    }
}
