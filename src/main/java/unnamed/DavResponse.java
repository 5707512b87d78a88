package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** One response of a multistatus answer: the href, its status and its found properties. */
public class DavResponse
{
    private final String href;
    private final int status;
    final Vector properties = new Vector();

    public DavResponse(String href, int status)
    {
        this.href = href;
        this.status = status;
    }

    public String getHref()
    {
        return href;
    }

    public int getStatus()
    {
        return status;
    }

    public Enumeration getProperties()
    {
        return properties.elements();
    }
}
