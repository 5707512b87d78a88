package unnamed;

/** Path helpers for bucket storage, shared by the S3 and Google Storage properties. */
public final class S3Utils
{
    private S3Utils()
    {
    }

    public static String getBucketName(String path)
    {
        return AbstractConnection.getBucketName(path);
    }

    public static String getMetadataPath(String path)
    {
        return AbstractConnection.getMetadataPath(path);
    }
}
