package unnamed;

/** The bucket-level jobs of an object storage connection. */
public interface CloudStorageOperations
{
    String[] listBucketNames(boolean refresh);

    Permission getPermissions(String path);

    LoggingStatus getLoggingStatus(String bucket);

    boolean isRequesterPays(String bucket);

    void setRequesterPays(String bucket, boolean enable);
}
