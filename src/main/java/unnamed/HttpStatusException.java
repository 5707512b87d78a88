package unnamed;

import java.io.IOException;

/** A request answered with a status that the caller cannot go on with. */
public class HttpStatusException extends IOException
{
    private int status;

    public void setStatusCode(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public String getMessage()
    {
        return status + " " + HttpStatusText.getText(status);
    }
}
