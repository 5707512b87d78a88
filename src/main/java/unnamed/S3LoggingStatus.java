package unnamed;

/** An S3 bucket's logging settings. */
public class S3LoggingStatus extends BucketLoggingStatus
{
    public S3LoggingStatus(String targetBucket, String logPrefix)
    {
        this.targetBucket = targetBucket;
        this.logPrefix = logPrefix;
    }
}
