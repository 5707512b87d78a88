/*
 * An open connection to one account: an S3Connection for S3 and Google Storage, a DavResource for
 * WebDAV, a VaultService for Glacier. The browser runs its jobs through it, and the properties
 * tasks open their own for the item they describe.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class Session
{
    /**
     * The constructor sets exactly one of s3, dav and vault, chosen by the account kind, and
     * leaves the other two null. Every method picks its branch by testing which client is
     * non-null.
     */
    final PropertyFactory account;
    final S3Connection s3;
    final DavResource dav;
    final VaultService vault;

    private Session(PropertyFactory account)
    {
        this.account = account;
        if (PropertyFactory.WEBDAV.equals(account.getKind()))
        {
            s3 = null;
            vault = null;
            // The WebDAV client starts at the account root and uses the account's access and
            // secret keys as its credentials.
            dav = new DavResource(url("/"), account, new DavSettings(account.getAccessKey(), account.getSecretKey()));
            // A 401 from the root fails construction, so open() reports the error and gives null
            // instead of a session.
            if (dav.getStatusCode() == 401)
            {
                throw new IllegalStateException(dav.getStatusCode() + " " + dav.getStatusMessage());
            }
        }
        else if (PropertyFactory.GLACIER.equals(account.getKind()))
        {
            s3 = null;
            dav = null;
            // For Glacier only the vault client is built; no connection is opened here.
            vault = new VaultService(account);
        }
        else
        {
            // Every kind other than WebDAV and Glacier, Google included, goes through
            // S3Connection. Its properties must be set before connect.
            dav = null;
            vault = null;
            s3 = new S3Connection();
            s3.setProperties(account);
            s3.connect();
        }
    }

    /** Opens a session for the account, or reports why it cannot and gives null. */
    public static Session open(PropertyFactory account)
    {
        try
        {
            // Any exception from the constructor is caught here, including the 401
            // IllegalStateException and failures to connect.
            return new Session(account);
        }
        catch (Exception e)
        {
            AppContext.getInstance().getErrorReporter(null).report(resources.bundle.StringUtil.tran("Failed to create connection session") + ": " + e.getMessage());
            return null;
        }
    }

    public static Session open(DirectoryEntry item, Component owner)
    {
        // An item with no account gives null and nothing is reported.
        return item.getAccount() == null ? null : open(item.getAccount());
    }

    ResourceUrl url(String path)
    {
        // The scheme follows isHttps, and the path is encoded before it is appended to the host.
        // For HTTPS the URL is built as an HttpsResourceUrl.
        String text = (account.isHttps() ? "https://" : "http://") + account.host + PathUtil.encodePath(path);
        return account.isHttps() ? new HttpsResourceUrl(text.toCharArray()) : new ResourceUrl(text.toCharArray());
    }

    boolean isDav()
    {
        return dav != null;
    }

    /** The entries of folder dir; a folder the service refuses gives an exception. */
    List list(DirectoryEntry dir) throws Exception
    {
        List entries = new ArrayList();
        if (dav != null)
        {
            // Each listing fetches a new resource for dir, reusing the root's settings so the same
            // credentials apply.
            DavResource folder = new DavResource(url(dir.getPath()), account, dav.settings);
            Vector children = folder.getChildren();
            // The status is read after getChildren, because the listing request sets it. Any code
            // of 300 or above fails the listing.
            if (folder.getStatusCode() >= 300)
            {
                throw new IOException(folder.getStatusCode() + " " + HttpStatusText.getText(folder.getStatusCode()));
            }
            for (Object o : children)
            {
                DavResource child = (DavResource) o;
                DirectoryEntry entry = new DirectoryEntry(child.getPath(), child.isCollection(), child.getContentLength(), new Date(child.getLastModified()), null, account);
                entries.add(entry);
            }
        }
        else if (vault != null)
        {
            // Glacier ignores dir and lists every vault as a folder named "/" plus its VaultName.
            // The size comes from SizeInBytes, and Long.parseLong throws if that value is missing
            // or is not a number.
            for (Map<String, String> record : vault.listVaults())
            {
                entries.add(new DirectoryEntry("/" + record.get("VaultName"), true, Long.parseLong(record.get("SizeInBytes")), null, null, account));
            }
        }
        else
        {
            // lastError is cleared first so that an error left by an earlier call is not blamed on
            // this listing.
            s3.lastError = null;
            DirectoryEntry[] listed = s3.listFiles(dir.getPath());
            if (s3.lastError != null)
            {
                throw new IOException(s3.lastError);
            }
            for (DirectoryEntry entry : listed)
            {
                // Listed entries are given the session's account so later jobs on them can open
                // their own sessions.
                entry.account = account;
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * For WebDAV, ok decides, and the message falls back to the standard text for the code when
     * the server gave none. For S3, ok is ignored and only lastError counts. It is cleared before
     * throwing so the next check does not report it again. A Glacier session never throws here.
     */
    private void check(boolean ok) throws IOException
    {
        if (dav != null && !ok)
        {
            throw new IOException(dav.getStatusCode() + " " + (dav.getStatusMessage() == null ? HttpStatusText.getText(dav.getStatusCode()) : dav.getStatusMessage()));
        }
        if (s3 != null && s3.lastError != null)
        {
            String error = s3.lastError;
            s3.lastError = null;
            throw new IOException(error);
        }
    }

    /** Sends a local file; to S3 a file larger than the multipart size goes up in parts. */
    void upload(File file, String remote) throws Exception
    {
        if (dav != null)
        {
            try (InputStream in = new FileInputStream(file))
            {
                // WebDAV sends the whole file in one PUT, with its length taken from the file.
                check(dav.putStream(in, remote, null, false, false, 0, file.length(), false));
            }
            return;
        }
        long partSize = UserPreferences.getInstance().getMultipartSize();
        FileItem item = FileItem.fromFile(file);
        // A file of exactly partSize bytes still goes up in a single put.
        if (file.length() <= partSize)
        {
            s3.putFile(item, remote, false, null);
            check(true);
            return;
        }
        UploadHandle handle = s3.startMultipartUpload(item, remote, null, partSize);
        // check reports any error the connection recorded while starting the upload.
        check(handle != null);
        // Ceiling division: a 25 MB file with 10 MB parts gives (25 + 9) / 10 = 3 parts, the last
        // holding 5 MB.
        long parts = (file.length() + partSize - 1) / partSize;
        for (int part = 0; part < parts; part++)
        {
            // A part giving null aborts the whole multipart upload, and check then reports any
            // error the connection recorded.
            if (s3.uploadPart(handle, item, part, partSize) == null)
            {
                s3.abortMultipartUpload(handle);
                check(false);
            }
        }
        // Completion is given the file's full length, after all parts have been sent in order.
        s3.completeMultipartUpload(handle, file.length(), null);
        check(true);
    }

    void download(String remote, File local) throws Exception
    {
        if (dav != null)
        {
            check(dav.getFile(remote, local.getPath(), null, false));
            return;
        }
        // S3's getFile takes the local path first, the reverse of the WebDAV call's order. Its
        // outcome is known only through lastError.
        s3.getFile(local.getPath(), remote, null);
        check(true);
    }

    void makeFolder(String path) throws Exception
    {
        if (dav != null)
        {
            check(dav.makeCollection(path));
            return;
        }
        s3.makeDirectory(path, null);
        check(true);
    }

    void copyOrMove(String source, String target, boolean move) throws Exception
    {
        if (dav != null)
        {
            check(move ? dav.move(source, target) : dav.copy(source, target));
            return;
        }
        if (move)
        {
            // On S3 a move is a rename, and a copy stays within the same connection. For both,
            // failure is known only through lastError.
            s3.renameFile(source, target);
        }
        else
        {
            s3.copyFile(source, s3, target, false, 0, null);
        }
        check(true);
    }

    void delete(DirectoryEntry entry) throws Exception
    {
        if (dav != null)
        {
            check(dav.deleteResource(entry.getPath()));
            return;
        }
        // Folders and files need different S3 calls; on WebDAV a single delete serves both.
        if (entry.isDirectory())
        {
            s3.removeDirectory(entry.getPath());
        }
        else
        {
            s3.deleteFile(entry.getPath());
        }
        check(true);
    }

    /** Locks entry for owner; scope "exclusive" or "shared". */
    void lock(DirectoryEntry entry, String owner, String scope, int seconds) throws Exception
    {
        // Needs a WebDAV session, since dav is used directly. Only "exclusive" maps to 0; any
        // other scope string, not only "shared", maps to 1. The token is read from dav after the
        // lock succeeds and is stored on the entry.
        check(dav.lock(entry.getPath(), owner, seconds, (short) (scope.equals("exclusive") ? 0 : 1)));
        entry.setLock(new LockEntry(dav.getLockToken(), owner));
    }

    void unlock(DirectoryEntry entry) throws Exception
    {
        // Passes the recorded lock's owner, or null when the entry has none. The entry's lock is
        // cleared once the unlock succeeds.
        check(dav.unlock(entry.getPath(), entry.getLock() == null ? null : entry.getLock().getOwner()));
        entry.setLock(null);
    }

    // ----- what the properties tasks ask -----

    StoredObject getObjectDetails(String path)
    {
        // WebDAV and Glacier sessions give null.
        return s3 == null ? null : s3.getObjectDetails(path);
    }

    public Permission getPermission(DirectoryEntry item)
    {
        // A null result means the service gave no permissions for the path, and the caller gets
        // null.
        S3Permission permission = (S3Permission) s3.getPermissions(item.getPath());
        if (permission == null)
        {
            return null;
        }
        AccessPolicy acl = new AccessPolicy();
        acl.setOwner(permission.getOwner());
        acl.setGrants(permission.getGrants());
        // Google accounts get a FilePermission and all others an OriginPermission. Both wrap the
        // same owner and grants.
        return PropertyFactory.GOOGLE.equals(account.getKind()) ? new FilePermission(acl) : new OriginPermission(acl);
    }

    /**
     * The location of the bucket path names. For an account with CloudFront it also records the
     * distributions that serve the bucket in the account's origin map.
     */
    public LocationBase getLocation(String path) throws Exception
    {
        BucketBase bucket = s3.getBucket(path);
        if (bucket == null)
        {
            // A bucket the connection cannot find gives null, and the CloudFront lookup is
            // skipped.
            return null;
        }
        LocationBase location = PropertyFactory.GOOGLE.equals(account.getKind()) ? new GoogleBucketLocation() : new RegionLocation();
        location.name = bucket.name;
        location.hasLocation = bucket.locationLoaded;
        // Both a null and an empty location leave regionCode null.
        location.regionCode = bucket.location == null || bucket.location.length() == 0 ? null : bucket.location;
        if (account.supportsCloudFront())
        {
            List entries = new ArrayList();
            CloudFrontClient cloudFront = getCloudFrontService();
            // Regular distributions become OriginEntry items and streaming ones StreamingItem, in
            // that order in one list.
            for (DistributionInfo info : cloudFront.listDistributionsForBucket(bucket.name))
            {
                entries.add(new OriginEntry(info.id));
            }
            for (DistributionInfo info : cloudFront.listStreamingDistributionsForBucket(bucket.name))
            {
                entries.add(new StreamingItem(info.id));
            }
            // The list is stored under the bucket name and replaces any earlier list for that
            // bucket.
            account.getOriginMap().put(bucket.name, entries);
        }
        return location;
    }

    public String[] listBuckets(boolean refresh)
    {
        return s3.listBucketNames(refresh);
    }

    public LoggingStatus getLoggingStatus(String bucket)
    {
        return s3.getLoggingStatus(bucket);
    }

    void setLoggingStatus(String bucket, LoggingStatus status)
    {
        s3.setLoggingStatus(bucket, status, false);
    }

    public boolean isRequesterPays(String bucket)
    {
        return s3.isRequesterPays(bucket);
    }

    public void setRequesterPays(String bucket, boolean enabled) throws IOException, StorageException
    {
        // Cleared first for the same reason as in list. A recorded error is raised as a
        // StorageException instead of being left for check.
        s3.lastError = null;
        s3.setRequesterPays(bucket, enabled);
        if (s3.lastError != null)
        {
            throw new StorageException(s3.lastError);
        }
    }

    public CloudFrontService getCloudFrontService()
    {
        // A new client is built on each call from the account's current keys.
        return new CloudFrontService(new AccessKeyCredentials(account.getAccessKey(), account.getSecretKey()), account);
    }

    /** The service client behind this session. */
    public Object getProvider()
    {
        // Because only one client is ever set, this gives whichever kind the account opened.
        return vault != null ? vault : dav != null ? dav : s3;
    }

    public void setErrorReporter(Object reporter)
    {
    }

    public void close()
    {
        // The S3 connection is closed only when it is still connected.
        if (s3 != null && s3.isConnected())
        {
            s3.disconnect();
        }
        if (dav != null)
        {
            dav.disconnect();
        }
    }
}
