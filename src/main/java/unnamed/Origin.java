package unnamed;

/** Where a distribution takes its content from: a bucket. */
public class Origin
{
    public final String bucket;

    public Origin(String bucket)
    {
        this.bucket = bucket;
    }
}
