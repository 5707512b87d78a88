/*
 * One row of a listing: a local or remote file or folder with the attributes the browser shows.
 * Remote entries carry the account (PropertyFactory) whose connection lists them.
 */
package unnamed;

import java.io.File;
import java.util.Date;

public class DirectoryEntry extends FileItem
{
    public static final short FILE = 1;
    public static final short FOLDER = 2;

    PropertyFactory account;
    private Date modified;
    private String owner;
    private String permissionString;
    private String storageClass;
    private String encryption;
    private LockEntry lock;

    DirectoryEntry(String path, boolean directory, long size, Date modified, File file, PropertyFactory account)
    {
        super(path, directory, size, file);
        this.modified = modified;
        this.account = account;
    }

    /** kind is kept for the caller's record; type is FILE or FOLDER; account may be null. */
    public static DirectoryEntry create(int kind, short type, Object account, String path, long size, Date modified)
    {
        return new DirectoryEntry(path, type == FOLDER, size, modified, null, (PropertyFactory) account);
    }

    public static DirectoryEntry fromLocal(File file)
    {
        DirectoryEntry entry = new DirectoryEntry(file.getAbsolutePath(), file.isDirectory(), file.isDirectory() ? 0 : file.length(), new Date(file.lastModified()), file, null);
        entry.permissionString = (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
        return entry;
    }

    /**
     * The entry that text names from current: an absolute path, or one relative to current, with
     * "." and ".." folded. A local path must be an existing folder; otherwise the result is null.
     */
    public static DirectoryEntry resolve(DirectoryEntry current, String text)
    {
        String base = current == null ? "/" : current.getPath();
        String joined = text.startsWith("/") ? text : base + (base.endsWith("/") ? "" : "/") + text;
        String path = PathUtil.foldPath(joined);
        if (current == null || current.getFile() != null)
        {
            File file = new File(path);
            return file.isDirectory() ? fromLocal(file) : null;
        }
        DirectoryEntry entry = new DirectoryEntry(path, true, 0, null, null, current.account);
        return entry;
    }

    public String getName()
    {
        String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /** The folder that holds this entry, or null for the root. */
    public DirectoryEntry getParent()
    {
        String name = getName();
        if (name.length() == 0)
        {
            return null;
        }
        return resolve(this, "..");
    }

    public PropertyFactory getAccount()
    {
        return account;
    }

    public Date getLastModified()
    {
        return modified;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public String getPermissionString()
    {
        return permissionString;
    }

    public void setPermissionString(String permissionString)
    {
        this.permissionString = permissionString;
    }

    public String getStorageClass()
    {
        return storageClass;
    }

    public void setStorageClass(String storageClass)
    {
        this.storageClass = storageClass;
    }

    public String getEncryption()
    {
        return encryption;
    }

    public void setEncryption(String encryption)
    {
        this.encryption = encryption;
    }

    public LockEntry getLock()
    {
        return lock;
    }

    public void setLock(LockEntry lock)
    {
        this.lock = lock;
    }
}
