package unnamed;

import java.io.IOException;

/** A transfer that could not be resumed; code is the HTTP status, when there was one. */
public class ResumeException extends IOException
{
    public final String code;

    public ResumeException(String message)
    {
        this(message, null);
    }

    public ResumeException(String message, String code)
    {
        super(message);
        this.code = code;
    }
}
