/*
 * Talks to the Glacier service at the account's Glacier endpoint, with the same "name=value"
 * records as CloudFrontClient; the local replacement in stubs/ keeps the vaults it is sent.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class VaultService
{
    private final PropertyFactory account;

    public VaultService(PropertyFactory account)
    {
        this.account = account;
    }

    /** The public endpoint of a region, or null for a region this program does not know. */
    public static String getEndpoint(String region)
    {
        return region != null && region.matches("[a-z]{2}-[a-z]+-\\d") ? "glacier." + region + ".amazonaws.com" : null;
    }

    private List<Map<String, String>> call(String method, String path) throws IOException
    {
        return CloudFrontClient.request(method, account.getGlacierEndpoint() + path, null, account.getAccessKey());
    }

    public List<Map<String, String>> listVaults() throws IOException
    {
        return call("GET", "/vaults");
    }

    /** The vault that path names ("/name"), or null when there is none. */
    public VaultDetails getVault(String path) throws IOException
    {
        String name = AbstractConnection.getBucketName(path);
        if (name == null)
        {
            return null;
        }
        List<Map<String, String>> records = call("GET", "/vaults/" + name);
        if (records.isEmpty())
        {
            return null;
        }
        Map<String, String> r = records.get(0);
        VaultDetails details = new VaultDetails();
        details.vaultName = r.get("VaultName");
        details.vaultArn = r.get("VaultARN");
        details.creationDate = r.get("CreationDate");
        details.lastInventoryDate = r.get("LastInventoryDate");
        details.numberOfArchives = Long.parseLong(r.get("NumberOfArchives"));
        details.sizeInBytes = Long.parseLong(r.get("SizeInBytes"));
        return details;
    }
}
