package unnamed;

import java.util.Map;

/**
 * Loads an object's metadata through a session into set. Values that cost a request of their own
 * (the ETag) are left as "Click to retrieve" for ObjectMetadataLoader.
 */
public class MetadataLoader
{
    public MetadataSet set;

    public Map load(Session session, FileItem item) throws Exception
    {
        StoredObject object = session.getObjectDetails(item.getPath());
        if (object == null)
        {
            return null;
        }
        set = new MetadataSet();
        set.contentType = object.contentType;
        set.values.putAll(object.metadata);
        set.values.put("ETag", resources.bundle.StringUtil.tran("Click to retrieve"));
        return set.values;
    }
}
