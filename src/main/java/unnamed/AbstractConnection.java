/*
 * What every remote connection shares: its account, its current folder, "/bucket/key" path
 * handling, logging of the requests it makes, and how failures reach the user.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractConnection
{
    private static final Log log = LogFactory.getLog(AbstractConnection.class);

    private PropertyFactory properties;
    private String currentDirectory = "/";
    /** The last failure handleError reported, or null. */
    volatile String lastError;

    public PropertyFactory getProperties()
    {
        return properties;
    }

    public void setProperties(PropertyFactory properties)
    {
        this.properties = properties;
    }

    /** Refuses to work without account settings. */
    protected void ensureReady(boolean connected)
    {
        if (properties == null)
        {
            throw new IllegalStateException("No account settings");
        }
    }

    protected void writeLog(String message, boolean request)
    {
        log.info((request ? "> " : "< ") + message);
    }

    protected void handleError(Exception e)
    {
        lastError = e.getMessage();
        writeLog("Failed: " + lastError, false);
        AppContext.getInstance().getErrorReporter(null).report(lastError);
    }

    protected void showWarning(String message)
    {
        lastError = message;
        writeLog(message, false);
        AppContext.getInstance().getErrorReporter(null).report(message);
    }

    protected String getProxySettings()
    {
        return properties.getProxy();
    }

    protected boolean isPlaceholderWarningEnabled()
    {
        return false;
    }

    public String getCurrentDirectory()
    {
        return currentDirectory;
    }

    protected void setCurrentPath(String path)
    {
        currentDirectory = path.endsWith("/") ? path : path + "/";
    }

    /** path made absolute against the current folder, with "." and ".." folded. */
    protected String resolvePath(String path)
    {
        String joined = path.startsWith("/") ? path : currentDirectory + path;
        String folded = PathUtil.foldPath(joined);
        return joined.endsWith("/") && !folded.equals("/") ? folded + "/" : folded;
    }

    protected static boolean isRoot(String path)
    {
        return path == null || path.length() == 0 || path.equals("/");
    }

    /** "photos" for "/photos/2020/a.jpg"; null for the root. */
    public static String getBucketName(String path)
    {
        if (path == null)
        {
            return null;
        }
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        int slash = trimmed.indexOf('/');
        String name = slash < 0 ? trimmed : trimmed.substring(0, slash);
        return name.length() == 0 ? null : name;
    }

    /** "2020/a.jpg" for "/photos/2020/a.jpg"; null when the path names no more than a bucket. */
    public static String getObjectKey(String path)
    {
        if (path == null)
        {
            return null;
        }
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        int slash = trimmed.indexOf('/');
        String key = slash < 0 ? "" : trimmed.substring(slash + 1);
        return key.length() == 0 ? null : key;
    }

    /** The key whose metadata a path's properties show, or null for a bucket or the root. */
    public static String getMetadataPath(String path)
    {
        return getObjectKey(path);
    }

    protected void copyStream(InputStream in, OutputStream out, TransferProgress progress) throws IOException
    {
        byte[] buffer = new byte[TransferConstants.BUFFER_SIZE];
        for (int read; (read = in.read(buffer)) > 0;)
        {
            out.write(buffer, 0, read);
        }
    }
}
