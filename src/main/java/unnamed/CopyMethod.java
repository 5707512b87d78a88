/*
 * Builds a WebDAV COPY request for a source path and keeps the destination path; DavClient turns
 * that into an absolute Destination header when it sends the method.
 */
package unnamed;

import org.apache.commons.httpclient.HttpMethodBase;

/** COPY to destination, a path on the same server. */
public class CopyMethod extends HttpMethodBase implements HeaderWriter
{
    final String destination;

    public CopyMethod(String source, String destination)
    {
        super(source);
        this.destination = destination;
    }

    public String getName()
    {
        return "COPY";
    }

    public void setOverwrite(boolean overwrite)
    {
        // The Overwrite header takes "T" or "F".
        setRequestHeader("Overwrite", overwrite ? "T" : "F");
    }
}
