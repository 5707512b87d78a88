/*
 * One HTTP connection setup (commons-httpclient 3) to a WebDAV server: its host, credentials and
 * lock tokens. execute sends a method, reads what its answer carries, and gives the status.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DavClient
{
    private static final Log log = LogFactory.getLog(DavClient.class);

    /**
     * A multithreaded connection manager lets one client serve requests from several threads.
     */
    private final HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
    private final LockTokenStore tokenStore = new LockTokenStore();
    private final DavRequestInfo requestInfo;

    public DavClient(ResourceUrl url, DavSettings settings)
    {
        requestInfo = new DavRequestInfo(url.getHost(), url.getScheme(), url.getPort());
        httpClient.getHostConfiguration().setHost(url.getHost(), url.getPort(), url.getScheme());
        // Credentials are set only for a non-empty user name, and preemptive mode sends them with
        // the first request instead of waiting for a challenge.
        if (settings != null && settings.userName != null && settings.userName.length() > 0)
        {
            httpClient.getParams().setAuthenticationPreemptive(true);
            // The credentials are scoped to this host and port only.
            httpClient.getState().setCredentials(new AuthScope(url.getHost(), url.getPort()),
                new UsernamePasswordCredentials(settings.userName, settings.password));
        }
    }

    public HttpClient getHttpClient()
    {
        return httpClient;
    }

    public LockTokenStore getTokenStore()
    {
        return tokenStore;
    }

    public DavRequestInfo getRequestInfo()
    {
        return requestInfo;
    }

    /** The server's base, "http://host:port", for headers that need an absolute URL. */
    String getBase()
    {
        // The port is the protocol's default from requestInfo, not the port of the original URL.
        return requestInfo.getProtocol() + "://" + requestInfo.getHost() + ":" + requestInfo.getDefaultPort(requestInfo.getProtocol());
    }

    public int execute(HttpMethodBase method)
    {
        try
        {
            if (method instanceof CopyMethod)
            {
                // COPY needs an absolute Destination, so the server base is put before the stored
                // path.
                method.setRequestHeader("Destination", getBase() + ((CopyMethod) method).destination);
            }
            int status = httpClient.executeMethod(method);
            // Requests are logged only when the method carries an "unnamed.debug" parameter above
            // 0.
            if (method.getParams().getIntParameter("unnamed.debug", 0) > 0)
            {
                log.info(method.getName() + " " + method.getPath() + " " + status);
            }
            // A successful HttpGetRequest keeps its connection open so the caller can still read
            // the body; every other method must implement HeaderWriter, or this cast throws
            // ClassCastException.
            if (!(method instanceof HttpGetRequest) || status >= 300)
            {
                try
                {
                    ((HeaderWriter) method).readResponse();
                }
                finally
                {
                    // Released in finally so the connection goes back to the manager even when
                    // reading the answer fails.
                    method.releaseConnection();
                }
            }
            return status;
        }
        catch (IOException e)
        {
            // The connection is freed before the failure is passed on unchecked with the same
            // message.
            method.releaseConnection();
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }
}
