package unnamed;

/** One part of a multipart upload: its number and the ETag the service gave it. */
public class UploadedPart
{
    public final int partNumber;
    public final String etag;
    public final long size;

    public UploadedPart(int partNumber, String etag, long size)
    {
        this.partNumber = partNumber;
        this.etag = etag;
        this.size = size;
    }
}
