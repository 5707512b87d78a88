package unnamed;

import java.util.Date;

/** A bucket as the service lists it. */
public class BucketEntry extends BucketBase
{
    public OwnerInfo owner;
    Date creationDate;

    public BucketEntry(String name)
    {
        super(name);
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    /** The location constraint to create a bucket in region; the default region needs none. */
    public static String toLocation(String region)
    {
        return region == null || region.length() == 0 || region.equals("us-east-1") ? null : region;
    }
}
