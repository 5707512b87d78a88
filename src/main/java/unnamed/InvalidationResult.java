package unnamed;

/** The state of an invalidation request. */
public class InvalidationResult
{
    public String status;

    public InvalidationResult(String status)
    {
        this.status = status;
    }
}
