/*
 * Fetches a vault's details on its own thread and shows them in a PropertiesPanel under a progress
 * dialog. It opens a Session for the item. Only when the session's provider is a VaultService that
 * returns details for the item's path does it add an Endpoint property and replace the panel's
 * metadata with six named vault fields. On success the dialog is closed and disposed. On an
 * exception the dialog stays open with the message, and once a session is opened it is closed in
 * every case.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import resources.bundle.StringUtil;

final class VaultDetailsTask extends Thread
{
    private DirectoryEntry item;
    private PropertiesPanel parent; 
    
    public VaultDetailsTask (PropertiesPanel parent, DirectoryEntry item) {
        super();
        this.parent = parent;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        Session dataSession;
        ProgressDialog progressDialog;
        (progressDialog = new ProgressDialog( parent, StringUtil.tran( "Get Properties" ), StringUtil.tran( "Get Properties" ) )).setButtons( false, true );
        
        UiUtils.center( progressDialog );
        
        progressDialog.setVisible( true );
        
        if ((dataSession = Session.open( item, parent.owner )) != null) {
        	try {
                VaultDetails vault;
                // Two conditions guard the work: the provider must be a VaultService, and getVault
                // must return non-null details; if either fails, no property is added and the
                // dialog simply closes.
                if(dataSession.getProvider() instanceof VaultService && (vault = ((VaultService)dataSession.getProvider()).getVault( item.getPath() ))!= null) {
                    // When getEndpoint gives null for the account's region, the raw region string
                    // is shown as the endpoint instead.
                    String endpoint = VaultService.getEndpoint( item.getAccount().getRegion() );
                    parent.addProperty( "Endpoint", endpoint == null ?
                    item.getAccount().getRegion() : endpoint );
                    Map map;
                    (map = new HashMap()).put( "VaultName", vault.vaultName );
                    map.put( "VaultARN", vault.vaultArn );
                    map.put( "LastInventoryDate", vault.lastInventoryDate );
                    map.put( "CreationDate", vault.creationDate );
                    // Counts are turned into text with String.valueOf, so 42 archives is stored as
                    // "42".
                    map.put( "NumberOfArchives", String.valueOf( vault.numberOfArchives ) );
                    map.put( "SizeInBytes", String.valueOf( vault.sizeInBytes ) );
                    // The vault fields are passed as the metadata values together with an empty
                    // second map.
                    parent.setMetadata(map,new HashMap());
                }

                
                progressDialog.finish();
                progressDialog.close();
                progressDialog.dispose();
            } catch (Exception ex) {
                progressDialog.showError(StringUtil.tran( "Error" ) + " " + ex.getMessage());
                progressDialog.finish();
                progressDialog.setButtons(true, true);
            } finally {
                // Runs after both success and failure, so the session is never left open.
                dataSession.setErrorReporter(null);
                dataSession.close();
            }
        }
    }
}
