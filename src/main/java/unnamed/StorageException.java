package unnamed;

/** A storage job that the service refused. */
public class StorageException extends Exception
{
    public StorageException(String message)
    {
        super(message);
    }
}
