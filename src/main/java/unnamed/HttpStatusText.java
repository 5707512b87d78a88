package unnamed;

import org.apache.commons.httpclient.HttpStatus;

public final class HttpStatusText
{
    private HttpStatusText()
    {
    }

    /** The reason phrase of an HTTP or WebDAV status, or "" for one without. */
    public static String getText(int status)
    {
        String text = HttpStatus.getStatusText(status);
        return text == null ? "" : text;
    }
}
