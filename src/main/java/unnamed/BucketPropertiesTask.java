/*
 * Runs on its own thread to fill a PropertiesPanel with a bucket's properties while a progress
 * dialog is shown. It opens one Session for the item and then works through a fixed order of
 * steps: permission, storage class and location, and then logging status and metadata, but only
 * when the account's PropertyFactory supports them. Each step writes its result straight into the
 * parent panel's shared fields, panels and table models. The dialog title changes before each
 * slower step. On success the dialog is closed and disposed; an exception or a failed session open
 * leaves the dialog on screen showing the error.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.Collections;

import resources.bundle.StringUtil;

final class BucketPropertiesTask extends Thread
{
    /**
     * Entry whose bucket is described; run also rewrites its permission string.
     */
    private DirectoryEntry item = null;
    private PropertiesPanel parent;
    
    public BucketPropertiesTask (PropertiesPanel parent, DirectoryEntry item) {
        super();
        this.parent = parent;
        this.item = item;
    }
    
    @Override
    public final void run() {
        // The third tab (index 2) is renamed before any session work, so the title is set even
        // when opening the session fails.
        parent.tabs.setTitleAt( 2, "GCS" );
        ProgressDialog progressDialog;
        (progressDialog = new ProgressDialog( parent, StringUtil.tran( "Get Properties" ), StringUtil.tran( "Get Properties" ) )).setButtons( false, true );
        UiUtils.center( progressDialog );
        progressDialog.setVisible( true );
        Session dataSession;
        // The try, catch and finally belong to the if, so they run only when a session was opened;
        // the finally resets the error reporter and closes the session whether the steps succeeded
        // or threw.
        if ((dataSession = Session.open( item, parent.owner )) != null) try {
            progressDialog.setTitle( StringUtil.tran( "Get Permission" ) );

            Permission permission;
            if ((permission = dataSession.getPermission( item )) != null && permission instanceof FilePermission)
            {

                // The fetched permission is copied into the panel's existing FilePermission object
                // rather than replacing it, so only a data-changed event is needed for the
                // properties table.
                if(parent.permission != null && parent.permission instanceof FilePermission) {
                    ((FilePermission)parent.permission).setPermission( (FilePermission)permission );
                    parent.propertiesPane.model.fireTableDataChanged();
                }
                String permissionString = permission.getPermissionString();
                // The type prefix follows a Unix listing: "d" for a directory, "-" otherwise, so
                // "rw-" becomes "drw-" for a directory and "-rw-" for a file.
                if (item.isDirectory()) item.setPermissionString( "d" + permissionString ); 
                else item.setPermissionString( "-" + permissionString );
            }

            // A missing storage class is shown as "STANDARD" instead of leaving the row empty.
            parent.addProperty( StringUtil.tran( "Storage Class" ),
            item.getStorageClass() == null ? "STANDARD" : item.getStorageClass() );
            final String bucketName = S3Utils.getBucketName( item.getPath() );
            // A location of any other type makes this cast throw ClassCastException, which ends in
            // the catch and shows the error.
            LocationBase location = (GoogleBucketLocation)dataSession.getLocation( item.getPath() );
            PropertyFactory propertyFactory = item.getAccount();

            if (location != null) {
                if (location.hasLocation) {
                    String regionCode = location.regionCode;
                    // A bucket without a region code is shown as "US"
                    if (regionCode == null) regionCode = "US";
                    final String regionLabel = GoogleBucketLocation.getRegionLabel( regionCode );

                    // A region code with no known label still adds the Location row, with an empty
                    // value.
                    parent.addProperty( StringUtil.tran( "Location" ) + ":", regionLabel == null ? "" : regionLabel );
                }
            }

            // The logging panel needs both the bucket list and this bucket's logging status; it
            // goes into the centre of the details panel, which is then made visible.
            if (propertyFactory.supportsLogging())
            {
                progressDialog.setTitle( StringUtil.tran( "Get Log" ) );
                final String[] bucketNames = dataSession.listBuckets( true );
                final LoggingConfig loggingStatus = (LoggingConfig)dataSession.getLoggingStatus( bucketName );
                parent.loggingPanel = new BucketLoggingPanel( propertyFactory, StringUtil.tran( "Enable Bucket Access Logging" ), bucketNames, bucketName );
                parent.loggingPanel.setLogging( loggingStatus );
                parent.detailsPanel.add( parent.loggingPanel, BorderLayout.CENTER );
                parent.detailsPanel.setVisible( true );
            }

            if (propertyFactory.supportsMetadata())
            {
                progressDialog.setTitle( StringUtil.tran( "Get Metadata" ) );
                parent.metadataLoader = new MetadataLoader();
                // Metadata is loaded only when the panel holds at least one item and the item's
                // path yields a metadata path; after load the loader's set field is read, and a
                // null set leaves the panel's metadata unchanged.
                if(parent.items.size() > 0) {
                    if(S3Utils.getMetadataPath(item.getPath())!=null) {
                        parent.metadataLoader.load(dataSession, item);
                        MetadataSet metadataSet;
                        if((metadataSet = parent.metadataLoader.set)!=null) {
                            // The values map is wrapped read-only before the panel receives it.
                            parent.setMetadata(Collections.unmodifiableMap(metadataSet.values), metadataSet.getContentType());
                            parent.metadataModel.fireTableDataChanged();
                        }
                    }
                }
            }
            
            // Reached only when every step above succeeded.
            progressDialog.finish();
            progressDialog.close();
            progressDialog.dispose();
        }
        catch (final Exception ex)
        {
            // On any failure the dialog is kept open with the exception's message instead of being
            // closed.
            progressDialog.showError( StringUtil.tran( "Error" ) + " " + ex.getMessage() );
            progressDialog.finish();
            progressDialog.setButtons( true, true );
        }
        finally
        {
            dataSession.setErrorReporter( null );
            dataSession.close();

        }
        else
        {
            // Same error display as the catch, used when Session.open returned null and nothing
            // was fetched.
            progressDialog.showError( StringUtil.tran( "Error" ) + " " + StringUtil.tran( "Failed to create connection session" ) );
            progressDialog.finish();
            progressDialog.setButtons( true, true );
        }
    }

}
