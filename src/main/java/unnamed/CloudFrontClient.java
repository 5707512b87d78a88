/*
 * Talks to the CloudFront service at the account's CloudFront endpoint. Requests and answers are
 * records of "name=value" lines, several records parted by an empty line; the local replacement
 * in stubs/ keeps what it is sent and answers from it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.security.ProviderCredentials;

public class CloudFrontClient
{
    /**
     * Base URL that every request path is appended to.
     */
    private final String endpoint;
    private final ProviderCredentials credentials;

    /**
     * Only credentials and account are kept; userAgent, credentialsProvider and properties go
     * unused. account must not be null.
     */
    public CloudFrontClient(ProviderCredentials credentials, String userAgent, Object credentialsProvider, Jets3tProperties properties,
        PropertyFactory account)
    {
        this.credentials = credentials;
        this.endpoint = account.getCloudFrontEndpoint();
    }

    /** Sends one request and gives the answer's records; an error status becomes an exception. */
    static List<Map<String, String>> request(String method, String url, Map<String, String> body, String accessKey) throws IOException
    {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod(method);
        // Only the access key goes with the request, in this header.
        http.setRequestProperty("X-Access-Key", accessKey);
        // GET and DELETE pass a null body, so no output stream is opened for them.
        if (body != null)
        {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream())
            {
                out.write(format(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = http.getResponseCode();
        // Error statuses are read from the error stream, which can be null, hence the check below.
        InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (in != null)
        {
            in.transferTo(text);
            in.close();
        }
        String answer = text.toString("UTF-8");
        if (status >= 400)
        {
            // The message is the status and the trimmed answer, e.g. "404 not found".
            throw new IOException(status + " " + answer.trim());
        }
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        // Records are split on a blank line; "id=A\nstatus=Deployed\n\nid=B" gives two maps. Only
        // the first '=' splits a line, so "a=b=c" maps a to "b=c"; lines with no '=' or starting
        // with '=' are skipped, and blocks left empty are dropped.
        for (String block : answer.split("\n\n"))
        {
            Map<String, String> record = new LinkedHashMap<String, String>();
            for (String line : block.split("\n"))
            {
                int eq = line.indexOf('=');
                if (eq > 0)
                {
                    record.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            if (!record.isEmpty())
            {
                records.add(record);
            }
        }
        return records;
    }

    static String format(Map<String, String> record)
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : record.entrySet())
        {
            // A null value is written as empty, and newlines in a value become spaces so one value
            // cannot split into extra lines.
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue().replace('\n', ' ')).append('\n');
        }
        return text.toString();
    }

    private List<Map<String, String>> call(String method, String path, Map<String, String> body) throws DistributionServiceException
    {
        try
        {
            return request(method, endpoint + path, body, credentials.getAccessKey());
        }
        catch (IOException e)
        {
            // Every transport or status failure reaches callers as a DistributionServiceException
            // with the same message.
            throw new DistributionServiceException(e.getMessage(), e);
        }
    }

    private static String query(String name, String value)
    {
        try
        {
            // Only the value is URL-encoded, so "my bucket" becomes "bucket=my+bucket"; UTF-8 is
            // always supported, so the catch is not expected to run.
            return name + "=" + URLEncoder.encode(value, "UTF-8");
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private DistributionInfo[] list(boolean streaming, String bucket) throws DistributionServiceException
    {
        // For example list(true, "photos") asks for "/distribution?streaming=true&bucket=photos".
        List<Map<String, String>> records = call("GET", "/distribution?" + query("streaming", String.valueOf(streaming))
            + (bucket == null ? "" : "&" + query("bucket", bucket)), null);
        DistributionInfo[] result = new DistributionInfo[records.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = DistributionInfo.from(records.get(i));
        }
        return result;
    }

    public DistributionInfo[] listDistributions() throws DistributionServiceException
    {
        return list(false, null);
    }

    public DistributionInfo[] listStreamingDistributions() throws DistributionServiceException
    {
        return list(true, null);
    }

    public DistributionInfo[] listDistributionsForBucket(String bucket) throws DistributionServiceException
    {
        return list(false, bucket);
    }

    public DistributionInfo[] listStreamingDistributionsForBucket(String bucket) throws DistributionServiceException
    {
        return list(true, bucket);
    }

    public DistributionInfo getDistribution(String id) throws DistributionServiceException
    {
        // Uses the answer's first record; an answer with no records makes get(0) throw
        // IndexOutOfBoundsException.
        return DistributionInfo.from(call("GET", "/distribution/" + id, null).get(0));
    }

    public DistributionInfo getStreamingDistribution(String id) throws DistributionServiceException
    {
        // Streaming distributions are fetched from the same path as plain ones.
        return getDistribution(id);
    }

    public DistributionSettings getDistributionConfig(String id) throws DistributionServiceException
    {
        // Fetches the whole distribution and keeps only its settings.
        return getDistribution(id).settings;
    }

    public DistributionSettings getStreamingDistributionConfig(String id) throws DistributionServiceException
    {
        return getDistributionConfig(id);
    }

    public DistributionInfo createDistribution(DistributionSettings settings) throws DistributionServiceException
    {
        // The settings go out as one record, and the created distribution is read from the first
        // record of the answer.
        return DistributionInfo.from(call("POST", "/distribution", settings.toRecord()).get(0));
    }

    public DistributionSettings updateDistributionConfig(String id, DistributionSettings settings) throws DistributionServiceException
    {
        return DistributionInfo.from(call("PUT", "/distribution/" + id, settings.toRecord()).get(0)).settings;
    }

    public void deleteDistribution(String id) throws DistributionServiceException
    {
        // The answer is ignored, but an error status still throws.
        call("DELETE", "/distribution/" + id, null);
    }

    public void deleteStreamingDistribution(String id) throws DistributionServiceException
    {
        deleteDistribution(id);
    }

    /** The origin access identities of the account. */
    public List getOrigins() throws DistributionServiceException
    {
        // One AccessIdentity per record; a missing field becomes null.
        List identities = new ArrayList();
        for (Map<String, String> record : call("GET", "/origin-access-identity", null))
        {
            identities.add(new AccessIdentity(record.get("id"), record.get("canonicalUserId")));
        }
        return identities;
    }

    public InvalidationResult invalidateObjects(String bucket, String[] keys, String callerRef) throws DistributionServiceException
    {
        Map<String, String> body = new LinkedHashMap<String, String>();
        body.put("bucket", bucket);
        // Keys are joined with commas, so {"a.jpg", "b/c.png"} is sent as "a.jpg,b/c.png".
        body.put("keys", String.join(",", keys));
        body.put("callerReference", callerRef);
        // Only the status field of the first answer record is kept.
        return new InvalidationResult(call("POST", "/invalidation", body).get(0).get("status"));
    }
}
