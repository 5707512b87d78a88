package unnamed;

/** A streaming distribution that serves a bucket. */
public class StreamingItem extends OriginEntry
{
    public StreamingItem(String id)
    {
        super(id);
    }
}
