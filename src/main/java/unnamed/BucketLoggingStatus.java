package unnamed;

/** A bucket's logging settings as the properties panel shows them. */
public class BucketLoggingStatus extends LoggingConfig
{
}
