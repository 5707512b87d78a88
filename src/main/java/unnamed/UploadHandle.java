package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A multipart upload in progress: its id, bucket and key, and the parts sent so far. */
public class UploadHandle
{
    public final String uploadId;
    public final String bucketName;
    public final String objectKey;
    final List parts = new ArrayList();

    public UploadHandle(String uploadId, String bucketName, String objectKey)
    {
        this.uploadId = uploadId;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }
}
