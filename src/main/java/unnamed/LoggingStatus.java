package unnamed;

/** Where a bucket's access log goes: a target bucket and a key prefix; no target means off. */
public class LoggingStatus
{
    public String targetBucket;
    public String logPrefix;

    public boolean isLoggingEnabled()
    {
        return targetBucket != null;
    }
}
