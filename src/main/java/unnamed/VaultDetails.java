/*
 * Plain holder that VaultService.getVault fills from one vault record's fields.
 */
package unnamed;

/** A Glacier vault's description. */
public class VaultDetails
{
    public String vaultName;
    public String vaultArn;
    public String lastInventoryDate;
    public String creationDate;
    public long numberOfArchives;
    public long sizeInBytes;
}
