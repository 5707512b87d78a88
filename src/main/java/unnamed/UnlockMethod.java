/*
 * Sends a WebDAV UNLOCK request for a path, with the lock token in angle brackets as the
 * Lock-Token header.
 */
package unnamed;

import org.apache.commons.httpclient.HttpMethodBase;

/** UNLOCK with the lock's token. */
public class UnlockMethod extends HttpMethodBase implements HeaderWriter
{
    public UnlockMethod(String path)
    {
        super(path);
    }

    public String getName()
    {
        return "UNLOCK";
    }

    public void setLockToken(String token)
    {
        // A token "t" is sent as "<t>".
        setRequestHeader("Lock-Token", "<" + token + ">");
    }
}
