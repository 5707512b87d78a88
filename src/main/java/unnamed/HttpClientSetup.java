package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/** Points an HTTP client at the proxy "host:port", or leaves it alone when there is none. */
public final class HttpClientSetup
{
    private HttpClientSetup()
    {
    }

    public static HttpClient configure(HttpClient client, String proxy)
    {
        if (proxy != null && proxy.contains(":"))
        {
            String[] parts = proxy.split(":");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(parts[0], Integer.parseInt(parts[1])));
        }
        return client;
    }
}
