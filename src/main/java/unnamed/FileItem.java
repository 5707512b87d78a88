/*
 * A file or folder the browser shows: a local file, or a remote one that an account's connection
 * reaches by path.
 */
package unnamed;

import java.io.File;

public class FileItem
{
    protected String path;
    protected boolean directory;
    protected long size;
    /** The local file, or null for a remote item. */
    protected File file;
    /** Set while a value of this item is being fetched for a properties panel. */
    volatile PropertiesPanel pendingPanel;

    protected FileItem(String path, boolean directory, long size, File file)
    {
        this.path = path;
        this.directory = directory;
        this.size = size;
        this.file = file;
    }

    public static FileItem fromFile(File file)
    {
        return new FileItem(file.getAbsolutePath(), file.isDirectory(), file.length(), file);
    }

    public String getPath()
    {
        return path;
    }

    public File getFile()
    {
        return file;
    }

    public long getSize()
    {
        return size;
    }

    public long getLength()
    {
        return file != null ? file.length() : size;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    public boolean isFile()
    {
        return !directory;
    }

    /** Checksums are worked out from the bytes of a local file. */
    public boolean isChecksumSupported()
    {
        return file != null && !directory;
    }

    public boolean isRetrievable()
    {
        return file == null || file.canRead();
    }

    public boolean isMetadataSupported()
    {
        return file == null;
    }

    public void markPending(PropertiesPanel panel)
    {
        pendingPanel = panel;
    }

    public boolean equals(Object other)
    {
        return other instanceof FileItem && ((FileItem) other).path.equals(path) && ((FileItem) other).file == null == (file == null);
    }

    public int hashCode()
    {
        return path.hashCode();
    }

    public String toString()
    {
        return path;
    }
}
