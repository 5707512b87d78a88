package unnamed;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/** LOCK for writing: scope 0 exclusive, 1 shared; the token the server gives is kept in lockToken. */
public class LockMethod extends EntityEnclosingMethod implements HeaderWriter
{
    public String lockToken;

    public LockMethod(String path, String owner, short scope, int depth)
    {
        super(path);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:lockinfo xmlns:D=\"DAV:\"><D:lockscope>"
            + (scope == 0 ? "<D:exclusive/>" : "<D:shared/>") + "</D:lockscope><D:locktype><D:write/></D:locktype><D:owner>"
            + owner.replace("&", "&amp;").replace("<", "&lt;") + "</D:owner></D:lockinfo>";
        setRequestHeader("Depth", depth == 0 ? "0" : "infinity");
        try
        {
            setRequestEntity(new StringRequestEntity(xml, "text/xml", "UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String getName()
    {
        return "LOCK";
    }

    /** Seconds the lock lasts; Integer.MAX_VALUE asks for no end. */
    public void setTimeout(int seconds)
    {
        setRequestHeader("Timeout", seconds == Integer.MAX_VALUE ? "Infinite" : "Second-" + seconds);
    }

    public void readResponse() throws java.io.IOException
    {
        getResponseBody();
        Header header = getResponseHeader("Lock-Token");
        if (header != null)
        {
            lockToken = header.getValue().replaceAll("^<|>$", "");
        }
    }

    public String getLockTokenValue()
    {
        return lockToken;
    }
}
