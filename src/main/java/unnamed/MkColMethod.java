/*
 * Sends a WebDAV MKCOL request for path, which asks the server to create a collection there.
 */
package unnamed;

import org.apache.commons.httpclient.HttpMethodBase;

/** MKCOL: makes a collection. */
public class MkColMethod extends HttpMethodBase implements HeaderWriter
{
    public MkColMethod(String path)
    {
        super(path);
    }

    public String getName()
    {
        return "MKCOL";
    }
}
