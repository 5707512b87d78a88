/*
 * Reads one named value of an object through a fresh details request, the way to fill an entry
 * that MetadataLoader leaves as "Click to retrieve".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Fetches one metadata value of an object: its ETag, or a user metadata entry. */
public class ObjectMetadataLoader extends MetadataLoader
{
    private final String key;

    public ObjectMetadataLoader(PropertiesPanel panel, String key)
    {
        this.key = key;
    }

    public Map load(Session session, FileItem item) throws TransferCancelledException
    {
        StoredObject object = session.getObjectDetails(item.getPath());
        if (object == null)
        {
            // Unlike MetadataLoader, a missing object throws instead of returning null.
            throw new TransferCancelledException();
        }
        Map result = new HashMap();
        Object value = key.equals("ETag") ? object.etag : object.metadata.get(key);
        // The map always holds exactly one entry under key; a missing value becomes an empty
        // string.
        result.put(key, value == null ? "" : value);
        return result;
    }
}
