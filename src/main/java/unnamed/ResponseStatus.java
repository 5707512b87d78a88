package unnamed;

/** The status of a multistatus answer's first response. */
public class ResponseStatus
{
    public final int code;

    public ResponseStatus(int code)
    {
        this.code = code;
    }
}
