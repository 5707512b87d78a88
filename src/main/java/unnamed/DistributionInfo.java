/*
 * Builds a distribution from a record of named string fields. The streaming field picks the
 * subclass, the other fields fill id, status, domain and settings, and one origin is derived from
 * the bucket and the identity.
 */
package unnamed;

import java.util.Map;

/** A distribution: its id, status, domain name, settings and origins. */
public class DistributionInfo
{
    public String id;
    public String status;
    public String domainName;
    public DistributionSettings settings = new DistributionSettings();
    public Origin[] origins = new Origin[0];

    public boolean hasOrigins()
    {
        return origins.length > 0;
    }

    static DistributionInfo from(Map<String, String> record)
    {
        boolean streaming = Boolean.parseBoolean(record.get("streaming"));
        DistributionInfo info = streaming ? new StreamingDistributionInfo() : new DistributionInfo();
        info.id = record.get("id");
        info.status = record.get("status");
        info.domainName = record.get("domainName");
        info.settings.bucket = record.get("bucket");
        info.settings.originAccessIdentity = record.get("originAccessIdentity");
        info.settings.comment = record.get("comment");
        // parseBoolean gives false for a missing field or any text but "true", so enabled and
        // streaming are off unless stated.
        info.settings.enabled = Boolean.parseBoolean(record.get("enabled"));
        info.settings.streaming = streaming;
        String identity = info.settings.originAccessIdentity;
        // Exactly one origin is made: an identity that is null or empty gives a plain Origin for
        // the bucket, any other gives an OriginRef with both.
        info.origins = new Origin[] { identity == null || identity.length() == 0 ? new Origin(info.settings.bucket) : new OriginRef(info.settings.bucket, identity) };
        return info;
    }
}
