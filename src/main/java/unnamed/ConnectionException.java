package unnamed;

/** A connection job that cannot be done, with the reason. */
public class ConnectionException extends Exception
{
    public ConnectionException(String message)
    {
        super(message);
    }
}
