package unnamed;

/** One page of a bucket listing: objects, folder prefixes and the marker of the next page. */
public final class ObjectListing
{
    private final StoredObject[] objects;
    private final String[] commonPrefixes;
    private final String nextMarker;

    ObjectListing(StoredObject[] objects, String[] commonPrefixes, String nextMarker)
    {
        this.objects = objects;
        this.commonPrefixes = commonPrefixes;
        this.nextMarker = nextMarker;
    }

    public StoredObject[] getObjects()
    {
        return objects;
    }

    public String[] getCommonPrefixes()
    {
        return commonPrefixes;
    }

    public String getNextMarker()
    {
        return nextMarker;
    }
}
