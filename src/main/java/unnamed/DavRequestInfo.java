package unnamed;

/** Which server a client talks to: host, protocol and port. */
public class DavRequestInfo
{
    private final String host;
    private final String protocol;
    private final int port;

    DavRequestInfo(String host, String protocol, int port)
    {
        this.host = host;
        this.protocol = protocol;
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public DavRequestInfo getPortResolver()
    {
        return this;
    }

    /** The port this client uses for protocol. */
    public int getDefaultPort(String protocol)
    {
        return protocol.equalsIgnoreCase(this.protocol) ? port : "https".equalsIgnoreCase(protocol) ? 443 : 80;
    }
}
