/*
 * Holds what a distribution serves and writes it as an ordered string record under the same keys
 * that DistributionInfo.from reads back.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** How a distribution serves a bucket: origin bucket, origin access identity, on or off. */
public class DistributionSettings
{
    public String bucket;
    public String originAccessIdentity;
    public String comment = "";
    public boolean enabled = true;
    public boolean streaming;

    public boolean isStreaming()
    {
        return streaming;
    }

    Map<String, String> toRecord()
    {
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("bucket", bucket);
        // A null identity is written as empty, which from treats like null when it picks the
        // origin kind.
        record.put("originAccessIdentity", originAccessIdentity == null ? "" : originAccessIdentity);
        record.put("comment", comment);
        record.put("enabled", String.valueOf(enabled));
        record.put("streaming", String.valueOf(streaming));
        return record;
    }
}
