/*
 * Runs the S3 jobs of Session, and a few bucket calls of S3Connection, against s3rver. One bucket,
 * named from the start time, is made once before any test and shared by all of them, while
 * aBucketIsDeletedOnlyOnceEmpty makes and removes a bucket of its own. Listings are requested
 * through dir, and names turns their entries into names that the assertions compare as text, in
 * listing order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The S3 jobs, through Session and S3Connection, against s3rver on 127.0.0.1:4568 (.ci/servers). */
public class S3SessionTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Named from the millisecond clock, so a run does not reuse a bucket left by an earlier run on
     * the same server.
     */
    static String bucket = "b" + System.currentTimeMillis();

    /**
     * Uses the key S3RVER with the given secret. s3rver's default credentials are S3RVER and
     * S3RVER, so any other secret is expected to be refused.
     */
    static PropertyFactory account(String secret)
    {
        return new PropertyFactory(PropertyFactory.S3, "127.0.0.1:4568", false, "S3RVER", secret);
    }

    /**
     * Each element is cast to DirectoryEntry, and anything else in the list throws
     * ClassCastException.
     */
    static List<String> names(List entries)
    {
        List<String> names = new ArrayList<String>();
        for (Object o : entries)
        {
            names.add(((DirectoryEntry) o).getName());
        }
        return names;
    }

    static DirectoryEntry dir(String path)
    {
        return DirectoryEntry.create(3, DirectoryEntry.FOLDER, null, path, 0, null);
    }

    @BeforeClass
    public static void createBucket() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Session.open(account("S3RVER")).makeFolder("/" + bucket);
    }

    @Test
    public void objectsGoUpListCopyRenameAndComeBack() throws Exception
    {
        Session s = Session.open(account("S3RVER"));
        assertTrue(names(s.list(dir("/"))).contains(bucket));
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "hello s3".getBytes());
        s.upload(file, "/" + bucket + "/a.txt");
        s.makeFolder("/" + bucket + "/docs");
        // false copies and true moves. a.txt goes to docs/b.txt and also stays, then moves to
        // c.txt, leaving docs and c.txt, with the folder listed first.
        s.copyOrMove("/" + bucket + "/a.txt", "/" + bucket + "/docs/b.txt", false);
        s.copyOrMove("/" + bucket + "/a.txt", "/" + bucket + "/c.txt", true);
        assertEquals("[docs, c.txt]", names(s.list(dir("/" + bucket))).toString());
        assertEquals("[b.txt]", names(s.list(dir("/" + bucket + "/docs"))).toString());
        File back = new File(tmp.getRoot(), "back.txt");
        s.download("/" + bucket + "/docs/b.txt", back);
        assertEquals("hello s3", new String(Files.readAllBytes(back.toPath())));
        // Entry 1 of the listing above is c.txt, so only docs remains.
        s.delete((DirectoryEntry) s.list(dir("/" + bucket)).get(1));
        assertEquals("[docs]", names(s.list(dir("/" + bucket))).toString());
    }

    @Test
    public void aLargeFileGoesUpInParts() throws Exception
    {
        // 5 MiB is the smallest part S3 accepts for all but the last part. The file is 11534459
        // bytes, which at 5242880 bytes per part would make two full parts and a last part of
        // 1048699 bytes.
        UserPreferences.getInstance().setMultipartSize(5L << 20);
        File file = tmp.newFile("big.bin");
        byte[] data = new byte[(11 << 20) + 123];
        // Seed 1 gives the same content on every run, and the byte-for-byte comparison below
        // checks that the parts were joined in order.
        new Random(1).nextBytes(data);
        Files.write(file.toPath(), data);
        Session s = Session.open(account("S3RVER"));
        s.upload(file, "/" + bucket + "/big.bin");
        File back = new File(tmp.getRoot(), "big.back");
        s.download("/" + bucket + "/big.bin", back);
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void bucketTagsAndPolicyAreKeptAndRemoved() throws Exception
    {
        S3Connection s3 = Session.open(account("S3RVER")).s3;
        BucketTagging tagging = new BucketTagging();
        tagging.tags.put("team", "files");
        s3.setBucketTags(bucket, tagging);
        assertEquals("{team=files}", s3.getBucketTags(bucket).tags.toString());
        // An empty BucketTagging must clear the tags, not leave the old ones in place.
        s3.setBucketTags(bucket, new BucketTagging());
        assertTrue(s3.getBucketTags(bucket).tags.isEmpty());
        String policy = "{\"Version\":\"2012-10-17\",\"Statement\":[]}";
        s3.setBucketPolicy(bucket, policy);
        // The policy text must come back exactly as it was sent.
        assertEquals(policy, s3.getBucketPolicy(bucket));
        s3.deleteBucketPolicy(bucket);
        s3.lastError = null;
        assertNull(s3.getBucketPolicy(bucket));
    }

    @Test
    public void aBucketIsDeletedOnlyOnceEmpty() throws Exception
    {
        Session s = Session.open(account("S3RVER"));
        String other = "e" + System.nanoTime();
        s.makeFolder("/" + other);
        assertTrue(names(s.list(dir("/"))).contains(other));
        s.upload(tmp.newFile("keep.txt"), "/" + other + "/keep.txt");
        try
        {
            s.delete(dir("/" + other));
            fail("deleted a bucket that holds objects");
        }
        catch (java.io.IOException e)
        {
            // BucketNotEmpty is the S3 error code for deleting a bucket that still holds objects,
            // and the message is expected to start with it.
            assertTrue(e.getMessage(), e.getMessage().startsWith("BucketNotEmpty"));
        }
        // keep.txt is the bucket's only object, so entry 0 is that file; once it is gone, the
        // bucket delete must succeed.
        s.delete((DirectoryEntry) s.list(dir("/" + other)).get(0));
        s.delete(dir("/" + other));
        assertFalse(names(s.list(dir("/"))).contains(other));
    }

    @Test
    public void aWrongSecretIsRefused() throws Exception
    {
        Session s = Session.open(account("wrong"));
        try
        {
            s.list(dir("/"));
            fail("listed with a wrong secret");
        }
        catch (java.io.IOException e)
        {
            // Only checks that some message is given, not what it says.
            assertNotNull(e.getMessage());
        }
    }
}
