/*
 * Fills a PropertiesPanel with a bucket's properties on its own thread, under a progress dialog.
 * After it opens one Session, the steps run in a fixed order. First come the permission, storage
 * class and region; then a permission grant for each CloudFront origin access identity that serves
 * the bucket. Next come logging and metadata when the account supports them, and finally the
 * requester-pays flag. The panel's permission object, tables and controls are shared state written
 * directly from this thread. On success the dialog closes; a failed open or any exception leaves
 * it showing the error.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import resources.bundle.StringUtil;

final class BucketAccessTask extends Thread
{
    private DirectoryEntry item = null;
    private PropertiesPanel parent;
    
    public BucketAccessTask (PropertiesPanel parent, DirectoryEntry item) {
        super();
        this.parent = parent;
        this.item = item;
    }
    
    // Adds the CloudFront origin access identities of the bucket's distributions to the permission list
    private void applyCloudFrontOrigins (final Session session, PropertyFactory propertyFactory, final RegionLocation location)
    {
        // Nothing is added unless the account supports CloudFront; the origin map is keyed by the
        // location's name as an OriginKey, so the RegionLocation passed in must also be an
        // OriginKey or the cast throws.
        if (!propertyFactory.supportsCloudFront()) return;
        List originEntries = (List)propertyFactory.getOriginMap().get(((OriginKey)location).name);
        CloudFrontService cloudFrontService = null;
        if (originEntries != null && originEntries.size() > 0) {

            List identities;
            // The account's identity cache is filled from the service only while it is empty, so
            // once it holds entries no further listing is requested for that account.
            if (propertyFactory.getOriginAccessIdentities().isEmpty() && (cloudFrontService = session.getCloudFrontService()) != null && (identities = cloudFrontService.getOrigins()) != null && identities.size() > 0) {
            	for (int i = 0; i < identities.size(); i++) {
                    final AccessIdentity accessIdentity = (AccessIdentity)identities.get(i);

                    String key;
                    // Keys are stored with the full prefix so lookups match either form, for
                    // example an id "ABC" is stored under "origin-access-identity/cloudfront/ABC".
                    if ((key = accessIdentity.id).startsWith("origin-access-identity/cloudfront/") == false) key = "origin-access-identity/cloudfront/" + key;
                    propertyFactory.getOriginAccessIdentities().put(key, accessIdentity);
                }
            }

            for (final OriginEntry entry : (List<OriginEntry>) originEntries) {
                // Distributions are fetched only when missing and are stored back on the entry for
                // reuse; streaming entries use the streaming lookup.
                if (entry.distribution == null) {
                    if (cloudFrontService == null) cloudFrontService = session.getCloudFrontService();
                    if (entry instanceof StreamingItem) entry.distribution = cloudFrontService.getStreamingDistribution(entry.id);
                    else entry.distribution = cloudFrontService.getDistribution(entry.id);
                }

            	if (entry.distribution != null && entry.distribution.hasOrigins()) {
                    final Origin origin;
                    // Only the first origin of a distribution is checked, and only when it is an
                    // OriginRef; its canonical id is the key into the identity cache.
                    if ((origin = entry.distribution.origins[0]) instanceof OriginRef) {
                        final String canonicalId = ((OriginRef)origin).canonicalId;
                        final AccessIdentity identity;
                        if ((identity = (AccessIdentity)propertyFactory.getOriginAccessIdentities().get(canonicalId)) != null) {
                            final CloudFrontOrigin grant;
                            (grant = new CloudFrontOrigin(identity.canonicalUserId)).text = "CloudFront Origin Access ID " + identity.id;
                            ((OriginPermission)parent.permission).addGrant(grant);
                            parent.propertiesPane.model.fireTableDataChanged();
                        }
                    }
                }
            }
            
        }
    }
    
    @Override
    public final void run()
    {
        ProgressDialog progressDialog;
        (progressDialog = new ProgressDialog( parent, StringUtil.tran( "Get Properties" ), StringUtil.tran( "Get Properties" ) )).setButtons( false, true );
        UiUtils.center( progressDialog );
        progressDialog.setVisible( true );
        Session dataSession;
        // The try, catch and finally belong to the if, so they run only for an opened session,
        // which the finally always closes.
        if ((dataSession = Session.open( item, parent.owner )) != null) try {
            progressDialog.setTitle( StringUtil.tran( "Get Permission" ) );
            final Permission permission;
            if ((permission = dataSession.getPermission( item )) != null && permission instanceof OriginPermission)
            {
                // The fetched permission is copied into the panel's existing OriginPermission
                // object, so the properties table only needs a data-changed event.
                if((parent.permission != null && parent.permission instanceof OriginPermission)) {
                    ((OriginPermission)parent.permission).setPermission( (OriginPermission)permission );
                    parent.propertiesPane.model.fireTableDataChanged();
                }
                final String permissionString = permission.getPermissionString();
                // Prefixed "d" for a directory and "-" otherwise, so "rw-" becomes "drw-" or
                // "-rw-".
                if (item.isDirectory()) item.setPermissionString( "d" + permissionString );
                else item.setPermissionString( "-" + permissionString );
            }

            // A missing storage class is shown as "STANDARD".
            parent.addProperty( StringUtil.tran( "Storage Class" ),item.getStorageClass() == null ? "STANDARD" : item.getStorageClass() );
            final String bucketName = S3Connection.getBucketName( item.getPath() );
            final RegionLocation location;
            final PropertyFactory propertyFactory;
            location = (RegionLocation)dataSession.getLocation( item.getPath() );
            propertyFactory = item.getAccount();

            if (location != null) {
                // The Location row appears only when the location reports one, but the CloudFront
                // step below runs for any non-null location.
                if (location.hasLocation) {
                    final String regionCode = location.regionCode;
                    final String regionLabel = RegionLocation.getRegionLabel( regionCode );
                    // A region code with no label still adds the row, with an empty value.
                    parent.addProperty( StringUtil.tran( "Location" ) + ":", regionLabel == null ? "" : regionLabel );
                }

                applyCloudFrontOrigins( dataSession, propertyFactory, location);
            }

            // The logging panel is built from the bucket list and this bucket's logging status,
            // then shown in the centre of the details panel.
            if (propertyFactory.supportsLogging())
            {
                progressDialog.setTitle( StringUtil.tran( "Get Log" ) );
                final String[] bucketNames = dataSession.listBuckets( true );
                final BucketLoggingStatus loggingStatus = (BucketLoggingStatus)dataSession.getLoggingStatus( bucketName );

                parent.loggingPanel = new BucketLoggingPanel( propertyFactory, StringUtil.tran( "Enable Bucket Access Logging" ), bucketNames, bucketName );
                parent.loggingPanel.setLogging( loggingStatus );
                parent.detailsPanel.add( parent.loggingPanel, BorderLayout.CENTER );
                parent.detailsPanel.setVisible( true );
            }

            
            if (propertyFactory.supportsMetadata())
            {
                progressDialog.setTitle( StringUtil.tran( "Get Metadata" ) );
                parent.metadataLoader = new MetadataLoader();
                // Metadata is loaded only when the panel holds at least one item and the path
                // yields a metadata path; a null set after load leaves the metadata unchanged.
                if(parent.items.size() > 0) {
                    if(S3Connection.getMetadataPath(item.getPath())!=null) {
                        parent.metadataLoader.load(dataSession, item);
                        MetadataSet metadataSet;
                        if((metadataSet = parent.metadataLoader.set)!=null) {
                            parent.setMetadata(Collections.unmodifiableMap(metadataSet.values), metadataSet.getContentType());
                            parent.metadataModel.fireTableDataChanged();
                        }
                    }
                }
            }
            // Requester pays is queried only when supported and only for a non-null bucket name
            // that differs from the account owner string; the checkbox takes the answer and its
            // label is revealed.
            if (propertyFactory.supportsRequesterPays() && bucketName != null && !bucketName.equals( propertyFactory.getOwner() ))
            {
                progressDialog.setTitle( StringUtil.tran( "Requester Pay" ) );
                final boolean requesterPays = dataSession.isRequesterPays( bucketName );
                parent.requesterPayBox.setSelected( requesterPays );
                parent.requesterPayLabel.setVisible( true );
            }
            
        
            // Reached only when every step above succeeded.
            progressDialog.finish();
            progressDialog.close();
            progressDialog.dispose();
        }
        catch (final Exception ex)
        {
            // On any failure the dialog is kept open with the exception's message.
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
            // Used when Session.open returned null, so no property was fetched.
            progressDialog.showError( StringUtil.tran( "Error" ) + " " + StringUtil.tran( "Failed to create connection session" ) );
            progressDialog.finish();
            progressDialog.setButtons( true, true );
        }
    }

}
