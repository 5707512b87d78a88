package unnamed;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.methods.GetMethod;

/** GET; its body is read by the caller, and closing the body stream frees the connection. */
public class HttpGetRequest extends GetMethod implements HeaderWriter
{
    public HttpGetRequest(String path)
    {
        super(path);
    }

    public NamedHeader getResponseHeader(String name)
    {
        Header header = super.getResponseHeader(name);
        return header == null ? null : new NamedHeader(header.getName(), header.getValue());
    }
}
