package unnamed;

/** The URL of a resource reached over HTTPS. */
public class HttpsResourceUrl extends ResourceUrl
{
    public HttpsResourceUrl(char[] url)
    {
        super(url);
    }
}
