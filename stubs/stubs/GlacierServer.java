/*
 * Local stand-in for the Glacier web service (README): keeps the vaults it is sent and the
 * archives added to them, and answers with their details.
 * Usage: java stubs.GlacierServer [port]   (default 4571)
 */
package stubs;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GlacierServer extends RecordServer
{
    private final Map<String, Map<String, String>> vaults = new LinkedHashMap<String, Map<String, String>>();

    public static void main(String[] args) throws Exception
    {
        new GlacierServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 4571);
    }

    Object handle(String method, String path, Map<String, String> query, byte[] body)
    {
        String[] parts = path.substring(1).split("/");
        if (!parts[0].equals("vaults"))
        {
            throw new IllegalArgumentException(path);
        }
        if (parts.length == 1)
        {
            return vaults.values();
        }
        String name = parts[1];
        if (method.equals("PUT") && !vaults.containsKey(name))
        {
            Map<String, String> vault = new LinkedHashMap<String, String>();
            vault.put("VaultName", name);
            vault.put("VaultARN", "arn:aws:glacier:us-east-1:000000000000:vaults/" + name);
            vault.put("CreationDate", Instant.now().toString());
            vault.put("LastInventoryDate", "");
            vault.put("NumberOfArchives", "0");
            vault.put("SizeInBytes", "0");
            vaults.put(name, vault);
        }
        Map<String, String> vault = vaults.get(name);
        if (vault == null)
        {
            throw new IllegalArgumentException(name);
        }
        if (method.equals("POST") && parts.length == 3 && parts[2].equals("archives"))
        {
            // This stub updates the counts on every upload, whereas Glacier updates a vault's
            // archive count and size only with its periodic inventory.
            vault.put("NumberOfArchives", String.valueOf(Long.parseLong(vault.get("NumberOfArchives")) + 1));
            vault.put("SizeInBytes", String.valueOf(Long.parseLong(vault.get("SizeInBytes")) + body.length));
            vault.put("LastInventoryDate", Instant.now().toString());
        }
        else if (method.equals("DELETE"))
        {
            // This stub removes the vault even if it holds archives, whereas Glacier refuses to
            // delete a vault that still holds archives.
            vaults.remove(name);
            return null;
        }
        return vault;
    }
}
