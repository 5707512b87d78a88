package unnamed;

/** A bucket origin reached through an origin access identity, "origin-access-identity/cloudfront/ID". */
public class OriginRef extends Origin
{
    public final String canonicalId;

    public OriginRef(String bucket, String canonicalId)
    {
        super(bucket);
        this.canonicalId = canonicalId;
    }
}
