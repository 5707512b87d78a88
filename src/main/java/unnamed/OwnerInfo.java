package unnamed;

/** The owner of a bucket or object: a canonical id and a display name. */
public class OwnerInfo
{
    public String id;
    public String displayName;

    public OwnerInfo(String id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }
}
