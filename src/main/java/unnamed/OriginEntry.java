package unnamed;

/** A distribution that serves a bucket, with the distribution once fetched. */
public class OriginEntry
{
    public String id;
    public DistributionInfo distribution;

    public OriginEntry(String id)
    {
        this.id = id;
    }
}
