package unnamed;

/** A storage request that failed; the message is the service's or the connection's. */
public class StorageServiceException extends Exception
{
    public StorageServiceException(String message)
    {
        super(message);
    }

    public StorageServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
