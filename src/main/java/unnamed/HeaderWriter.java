package unnamed;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;

/** A WebDAV request whose headers DavResource sets; every implementation is an HttpMethodBase. */
public interface HeaderWriter
{
    default void addHeader(String name, String value)
    {
        ((HttpMethodBase) this).addRequestHeader(name, value);
    }

    default void clearHeaders()
    {
        HttpMethodBase method = (HttpMethodBase) this;
        for (Header header : method.getRequestHeaders())
        {
            method.removeRequestHeader(header);
        }
    }

    /** Above 0, the request line and status are logged. */
    default void setDebugLevel(int level)
    {
        ((HttpMethodBase) this).getParams().setIntParameter("unnamed.debug", level);
    }

    /** Reads what the answer carries before the connection is released. */
    default void readResponse() throws java.io.IOException
    {
        ((HttpMethodBase) this).getResponseBody();
    }
}
