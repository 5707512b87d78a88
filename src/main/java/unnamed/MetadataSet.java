package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** An item's metadata values and its content type. */
public class MetadataSet
{
    public final Map values = new LinkedHashMap();
    String contentType;

    public String getContentType()
    {
        return contentType;
    }
}
