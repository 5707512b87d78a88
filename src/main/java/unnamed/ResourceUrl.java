/*
 * Splits a URL given as characters into scheme, host, port and encoded path, filling in the
 * scheme's usual port and a root path when they are absent. After construction only the path, the
 * host settings object and the two package-visible lock fields change. getBaseUrl rebuilds the URL
 * with the port always written out.
 */
package unnamed;

import java.net.URI;

/** The URL of a WebDAV resource: scheme, host, port and encoded path. */
public class ResourceUrl
{
    private final String scheme;
    private final String host;
    private final int port;
    private String rawPath;
    private Object hostSettings;
    String lockToken;
    String lockOwner;

    public ResourceUrl(char[] url)
    {
        URI uri = URI.create(new String(url));
        scheme = uri.getScheme();
        host = uri.getHost();
        port = uri.getPort() > 0 ? uri.getPort() : "https".equalsIgnoreCase(scheme) ? 443 : 80;
        rawPath = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getRawPath()
    {
        return rawPath;
    }

    public String getPath() throws DavException
    {
        return PathUtil.decodePath(rawPath);
    }

    public void setPath(String path)
    {
        rawPath = PathUtil.encodePath(path);
    }

    public String getNormalizedPath()
    {
        return PathUtil.normalizePath(rawPath);
    }

    public String getBaseUrl()
    {
        return scheme + "://" + host + ":" + port + rawPath;
    }

    public Object getHostSettings()
    {
        return hostSettings;
    }

    public void setHostSettings(Object hostSettings)
    {
        this.hostSettings = hostSettings;
    }

    public String getLockToken()
    {
        return lockToken;
    }

    public String getLockOwner()
    {
        return lockOwner;
    }

    public String toString()
    {
        return getBaseUrl();
    }
}
