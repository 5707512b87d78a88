/*
 * Holds an object's key, size, modification time, storage class, encryption, content type, ETag,
 * owner and a metadata map, but none of its data. Other code fills the protected fields directly.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** An object's key and details, without its data. */
public class StoredObject
{
    public OwnerInfo owner;
    /**
     * addMetadata replaces any earlier value under the same name. getMetadata gives null for a
     * name that was never added.
     */
    public Map metadata = new HashMap();
    protected String key;
    /**
     * Fields left unset stay at 0 or null, so a null date or storage class means it is unknown.
     */
    protected long contentLength;
    protected Date lastModified;
    protected String storageClass;
    protected String encryption;
    protected String contentType;
    protected String etag;

    public StoredObject(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public long getContentLength()
    {
        return contentLength;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    public String getStorageClass()
    {
        return storageClass;
    }

    public void setStorageClass(String storageClass)
    {
        this.storageClass = storageClass;
    }

    public String getEncryption()
    {
        return encryption;
    }

    public void addMetadata(String name, String value)
    {
        metadata.put(name, value);
    }

    public Object getMetadata(String name)
    {
        return metadata.get(name);
    }
}
