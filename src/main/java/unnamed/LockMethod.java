/*
 * Builds a WebDAV LOCK request whose XML body asks for a write lock, sends the lifetime in a
 * Timeout header, and after the answer keeps the token the server returned in Lock-Token.
 */
package unnamed;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * LOCK for writing: scope 0 exclusive, 1 shared, for timeout seconds (Integer.MAX_VALUE for no
 * end); the token the server gives is kept in lockToken.
 */
public class LockMethod extends EntityEnclosingMethod implements HeaderWriter
{
    public String lockToken;

    public LockMethod(String path, String owner, short scope, int timeout)
    {
        super(path);
        // Only & and < in owner are escaped, & first so that the & of a new &lt; is not escaped
        // again.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:lockinfo xmlns:D=\"DAV:\"><D:lockscope>"
            + (scope == 0 ? "<D:exclusive/>" : "<D:shared/>") + "</D:lockscope><D:locktype><D:write/></D:locktype><D:owner>"
            + owner.replace("&", "&amp;").replace("<", "&lt;") + "</D:owner></D:lockinfo>";
        // A timeout of 3600 gives "Second-3600"; Integer.MAX_VALUE gives "Infinite".
        setRequestHeader("Timeout", timeout == Integer.MAX_VALUE ? "Infinite" : "Second-" + timeout);
        try
        {
            setRequestEntity(new StringRequestEntity(xml, "text/xml", "UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by the platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public String getName()
    {
        return "LOCK";
    }

    /** How long to wait for the server's answer, in milliseconds. */
    public void setTimeout(int millis)
    {
        getParams().setSoTimeout(millis);
    }

    public void readResponse() throws java.io.IOException
    {
        getResponseBody();
        Header header = getResponseHeader("Lock-Token");
        if (header != null)
        {
            // The header carries the token inside angle brackets, so "<abc>" is stored as "abc".
            lockToken = header.getValue().replaceAll("^<|>$", "");
        }
    }

    public String getLockTokenValue()
    {
        return lockToken;
    }
}
