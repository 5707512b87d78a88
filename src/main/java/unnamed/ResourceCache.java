package unnamed;

import java.util.Hashtable;

/** A folder's children by name. */
public class ResourceCache
{
    public final Hashtable entries = new Hashtable();
}
