/*
 * Converts WebDAV paths between plain text and percent-encoded form, and between URL and path. It
 * also folds repeated slashes and "." and ".." segments. encodePath escapes UTF-8 bytes, and
 * decodePath reverses this by decoding all collected bytes at once.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/** Percent-encoding of WebDAV paths. */
public final class PathUtil
{
    /**
     * RFC 3986 path characters: unreserved, sub-delims, ':' and '@', plus '/' so that segment
     * separators stay as they are.
     */
    private static final String SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'()*+,;=:@/";

    private PathUtil()
    {
    }

    /** "/a b/ü" gives "/a%20b/%C3%BC"; "/" stays. */
    public static String encodePath(String path)
    {
        StringBuilder out = new StringBuilder();
        // Works on UTF-8 bytes, masked to 0–255. Every byte of a non-ASCII character is 0x80 or
        // higher, none of which is in SAFE, so each is escaped; "é" gives "%C3%A9".
        for (byte b : path.getBytes(StandardCharsets.UTF_8))
        {
            char c = (char) (b & 0xff);
            if (SAFE.indexOf(c) >= 0)
            {
                out.append(c);
            }
            else
            {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    /**
     * Gives the same result as encodePath.
     */
    public static String encodeUrl(String path)
    {
        return encodePath(path);
    }

    /**
     * Escapes are written as raw bytes and other characters as their own UTF-8 bytes. The buffer
     * is decoded only at the end, so "%C3%BC" rejoins into one character.
     */
    public static String decodePath(String path) throws DavException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < path.length(); i++)
        {
            char c = path.charAt(i);
            if (c == '%')
            {
                // Two characters must follow '%': "%20" passes, while "%2" at the end throws.
                if (i + 2 >= path.length())
                {
                    throw new DavException("Bad escape in " + path);
                }
                try
                {
                    out.write(Integer.parseInt(path.substring(i + 1, i + 3), 16));
                }
                catch (NumberFormatException e)
                {
                    throw new DavException("Bad escape in " + path);
                }
                // Skips the two hex digits just consumed.
                i += 2;
            }
            else
            {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The path of an absolute URL; a path stays as it is. */
    public static String toAbsolutePath(String href)
    {
        // Any "://" marks an absolute URL; otherwise the text is taken as a path and given a
        // leading slash, so "a/b" gives "/a/b".
        int scheme = href.indexOf("://");
        if (scheme < 0)
        {
            return href.startsWith("/") ? href : "/" + href;
        }
        String rawPath = URI.create(href).getRawPath();
        return rawPath == null || rawPath.length() == 0 ? "/" : rawPath;
    }

    /** Repeated slashes folded: "//a///b" gives "/a/b". */
    public static String normalizePath(String path)
    {
        return path.replaceAll("/{2,}", "/");
    }

    /** An absolute path with "." and ".." folded: "/a/./b/../c" gives "/a/c"; "/" when nothing is left. */
    public static String foldPath(String path)
    {
        // A ".." at the root is dropped, because pollLast on an empty deque does nothing: "/../a"
        // gives "/a".
        java.util.Deque<String> parts = new java.util.ArrayDeque<String>();
        // Leading and doubled slashes yield empty parts, which are skipped along with ".".
        for (String part : path.split("/"))
        {
            if (part.equals(".."))
            {
                parts.pollLast();
            }
            else if (part.length() > 0 && !part.equals("."))
            {
                parts.addLast(part);
            }
        }
        StringBuilder result = new StringBuilder();
        for (String part : parts)
        {
            result.append('/').append(part);
        }
        return result.length() == 0 ? "/" : result.toString();
    }
}
