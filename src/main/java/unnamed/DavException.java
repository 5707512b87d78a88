package unnamed;

/** A WebDAV path or URL that cannot be read. */
public class DavException extends RuntimeException
{
    public DavException(String message)
    {
        super(message);
    }
}
