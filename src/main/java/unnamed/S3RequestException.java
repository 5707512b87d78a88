package unnamed;

/** An S3 request the service refused or could not answer. */
public class S3RequestException extends StorageServiceException
{
    public S3RequestException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
