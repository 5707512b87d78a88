package unnamed;

/** The connection a WebDAV resource works through, shared with the children it lists. */
public abstract class DavSessionBase
{
    protected DavClient client;
    protected PropertyFactory propertyFactory;
    protected DavSettings settings;
    protected int debugLevel;
    /** The URL the current client was made for. */
    protected ResourceUrl sessionUrl;
    protected int copiedStatus;
    protected String copiedStatusMessage;

    protected DavClient createClient(ResourceUrl url)
    {
        sessionUrl = url;
        return new DavClient(url, settings);
    }

    protected void closeSession()
    {
        if (client != null)
        {
            client.getHttpClient().getHttpConnectionManager().closeIdleConnections(0);
            client = null;
        }
    }

    public void setDebugLevel(int debugLevel)
    {
        this.debugLevel = debugLevel;
    }
}
