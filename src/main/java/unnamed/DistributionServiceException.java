package unnamed;

/** A CloudFront request that failed. */
public class DistributionServiceException extends Exception
{
    public DistributionServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
