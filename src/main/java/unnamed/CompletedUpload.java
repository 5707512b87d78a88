/*
 * Holds the bucket, key and ETag of the object a finished multipart upload produced.
 */
package unnamed;

/** The object a completed multipart upload made. */
public class CompletedUpload
{
    public final String bucketName;
    public final String objectKey;
    public final String etag;

    public CompletedUpload(String bucketName, String objectKey, String etag)
    {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.etag = etag;
    }
}
