package unnamed;

/** A bucket's logging settings as a storage provider reports them. */
public class LoggingConfig extends LoggingStatus
{
}
