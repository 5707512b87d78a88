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
    
    public BucketPropertiesTask (PropertiesPanel paramw, DirectoryEntry parame) {
        super();
        this.parent = paramw;
        this.item = parame;
    }
    
    @Override
    public final void run() {
        // The third tab (index 2) is renamed before any session work, so the title is set even
        // when opening the session fails.
        parent.tabs.setTitleAt( 2, "GCS" );
        ProgressDialog bIndicator;
        (bIndicator = new ProgressDialog( parent, StringUtil.tran( "Get Properties" ), StringUtil.tran( "Get Properties" ) )).setButtons( false, true );
        UiUtils.center( bIndicator );
        bIndicator.setVisible( true );
        Session dataSession;
        // The try, catch and finally belong to the if, so they run only when a session was opened;
        // the finally resets the error reporter and closes the session whether the steps succeeded
        // or threw.
        if ((dataSession = Session.open( item, parent.owner )) != null) try {
            bIndicator.setTitle( StringUtil.tran( "Get Permission" ) );

            Permission permm;
            if ((permm = dataSession.getPermission( item )) != null && permm instanceof FilePermission)
            {

                // The fetched permission is copied into the panel's existing FilePermission object
                // rather than replacing it, so only a data-changed event is needed for the
                // properties table.
                if(parent.permission != null && parent.permission instanceof FilePermission) {
                    ((FilePermission)parent.permission).setPermission( (FilePermission)permm );
                    parent.propertiesPane.model.fireTableDataChanged();
                }
                String str = permm.getPermissionString();
                // The type prefix follows a Unix listing: "d" for a directory, "-" otherwise, so
                // "rw-" becomes "drw-" for a directory and "-rw-" for a file.
                if (item.isDirectory()) item.setPermissionString( "d" + str ); 
                else item.setPermissionString( "-" + str );
            }

            // A missing storage class is shown as "STANDARD" instead of leaving the row empty.
            parent.addProperty( StringUtil.tran( "Storage Class" ),
            item.getStorageClass() == null ? "STANDARD" : item.getStorageClass() );
            final String str7 = S3Utils.getBucketName( item.getPath() );
            // A location of any other type makes this cast throw ClassCastException, which ends in
            // the catch and shows the error.
            LocationBase str2 = (GoogleBucketLocation)dataSession.getLocation( item.getPath() );
            PropertyFactory mO = (PropertyFactory)item.getAccount();

            if (str2 != null) {
                if (str2.hasLocation) {
                    String str3 = str2.regionCode;
                    // A bucket without a region code is shown as "US"
                    if (str3 == null) str3 = "US";
                    final String labeld = GoogleBucketLocation.getRegionLabel( str3 );

                    // A region code with no known label still adds the Location row, with an empty
                    // value.
                    parent.addProperty( StringUtil.tran( "Location" ) + ":", labeld == null ? "" : labeld );
                }
            }

            // The logging panel needs both the bucket list and this bucket's logging status; it
            // goes into the centre of the details panel, which is then made visible.
            if (mO.supportsLogging())
            {
                bIndicator.setTitle( StringUtil.tran( "Get Log" ) );
                final String[] obj = dataSession.listBuckets( true );
                final LoggingConfig bLib = (LoggingConfig)dataSession.getLoggingStatus( str7 );
                parent.loggingPanel = new BucketLoggingPanel( mO, StringUtil.tran( "Enable Bucket Access Logging" ), obj, str7 );
                parent.loggingPanel.setLogging( bLib );
                parent.detailsPanel.add( parent.loggingPanel, BorderLayout.CENTER );
                parent.detailsPanel.setVisible( true );
            }

            if (mO.supportsMetadata())
            {
                bIndicator.setTitle( StringUtil.tran( "Get Metadata" ) );
                parent.metadataLoader = new MetadataLoader();
                // Metadata is loaded only when the panel holds at least one item and the item's
                // path yields a metadata path; after load the loader's set field is read, and a
                // null set leaves the panel's metadata unchanged.
                if(parent.items.size() > 0) {
                    if(S3Utils.getMetadataPath(item.getPath())!=null) {
                        parent.metadataLoader.load(dataSession, item);
                        MetadataSet hF;
                        if((hF = ((MetadataLoader)parent.metadataLoader).set)!=null) {
                            // The values map is wrapped read-only before the panel receives it.
                            parent.setMetadata(Collections.unmodifiableMap(hF.values), hF.getContentType());
                            parent.metadataModel.fireTableDataChanged();
                        }
                    }
                }
            }
            
            // Reached only when every step above succeeded.
            bIndicator.finish();
            bIndicator.close();
            bIndicator.dispose();
        }
        catch (final Exception localException)
        {
            // On any failure the dialog is kept open with the exception's message instead of being
            // closed.
            bIndicator.showError( StringUtil.tran( "Error" ) + " " + localException.getMessage() );
            bIndicator.finish();
            bIndicator.setButtons( true, true );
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
            bIndicator.showError( StringUtil.tran( "Error" ) + " " + StringUtil.tran( "Failed to create connection session" ) );
            bIndicator.finish();
            bIndicator.setButtons( true, true );
        }
    }

}
