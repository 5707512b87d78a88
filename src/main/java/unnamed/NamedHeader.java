package unnamed;

import org.apache.commons.httpclient.Header;

/** A response header with its value readable as a field. */
public class NamedHeader extends Header implements HttpHeader
{
    public final String value;

    public NamedHeader(String name, String value)
    {
        super(name, value);
        this.value = value;
    }
}
