package unnamed;

/** Names the bucket whose CloudFront entries the account's origin map holds. */
public class OriginKey
{
    public String name;
}
