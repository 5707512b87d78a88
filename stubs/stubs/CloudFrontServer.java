/*
 * Local stand-in for the CloudFront web service (README): keeps the distributions, origin access
 * identities and invalidations it is sent, and answers from them.
 * Usage: java stubs.CloudFrontServer [port]   (default 4570)
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CloudFrontServer extends RecordServer
{
    private final Map<String, Map<String, String>> distributions = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> identities = new LinkedHashMap<String, Map<String, String>>();
    private int next = 1;

    public static void main(String[] args) throws Exception
    {
        new CloudFrontServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 4570);
    }

    private String newId()
    {
        return String.format("E%013d", next++);
    }

    Object handle(String method, String path, Map<String, String> query, byte[] body)
    {
        String[] parts = path.substring(1).split("/");
        if (parts[0].equals("origin-access-identity"))
        {
            if (method.equals("POST"))
            {
                Map<String, String> identity = new LinkedHashMap<String, String>(parse(body));
                identity.put("id", newId());
                identity.put("canonicalUserId", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
                identities.put(identity.get("id"), identity);
                return identity;
            }
            return identities.values();
        }
        if (parts[0].equals("invalidation"))
        {
            Map<String, String> invalidation = new LinkedHashMap<String, String>(parse(body));
            invalidation.put("id", newId());
            invalidation.put("status", "InProgress");
            return invalidation;
        }
        if (!parts[0].equals("distribution"))
        {
            throw new IllegalArgumentException(path);
        }
        if (parts.length == 1 && method.equals("POST"))
        {
            Map<String, String> distribution = new LinkedHashMap<String, String>(parse(body));
            distribution.put("id", newId());
            // This stub marks a new distribution Deployed at once, whereas real CloudFront reports
            // it as InProgress until deployment finishes.
            distribution.put("status", "Deployed");
            distribution.put("domainName", distribution.get("id").toLowerCase() + ".cloudfront.net");
            distributions.put(distribution.get("id"), distribution);
            return distribution;
        }
        if (parts.length == 1)
        {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> d : distributions.values())
            {
                if (String.valueOf(d.get("streaming")).equals(query.getOrDefault("streaming", "false"))
                    && (!query.containsKey("bucket") || query.get("bucket").equals(d.get("bucket"))))
                {
                    found.add(d);
                }
            }
            return found;
        }
        Map<String, String> distribution = distributions.get(parts[1]);
        if (distribution == null)
        {
            throw new IllegalArgumentException(parts[1]);
        }
        if (method.equals("PUT"))
        {
            distribution.putAll(parse(body));
        }
        else if (method.equals("DELETE"))
        {
            // This stub removes the distribution at once, whereas CloudFront refuses to delete a
            // distribution that has not been disabled first.
            distributions.remove(parts[1]);
            return null;
        }
        return distribution;
    }
}
