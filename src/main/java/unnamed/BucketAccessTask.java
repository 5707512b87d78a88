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
import java.util.Hashtable;
import java.util.List;

import resources.bundle.StringUtil;

final class BucketAccessTask extends Thread
{
    private DirectoryEntry item = null;
    private PropertiesPanel parent;
    
    public BucketAccessTask (PropertiesPanel paramw, DirectoryEntry parame) {
        super();
        this.parent = paramw;
        this.item = parame;
    }
    
    // Adds the CloudFront origin access identities of the bucket's distributions to the permission list
    private void applyCloudFrontOrigins (final Session paramSession, PropertyFactory paramIT, final RegionLocation paramRegionLocation)
    {
        // Nothing is added unless the account supports CloudFront; the origin map is keyed by the
        // location's name as an OriginKey, so the RegionLocation passed in must also be an
        // OriginKey or the cast throws.
        if (!paramIT.supportsCloudFront()) return;
        final Hashtable hashtable = paramIT.getOriginMap();
        List localList = (List)hashtable.get(((OriginKey)paramRegionLocation).name);
        CloudFrontService cloudFrontService = null;
        if (localList != null && localList.size() > 0) {

            List list;
            // The account's identity cache is filled from the service only while it is empty, so
            // once it holds entries no further listing is requested for that account.
            if (paramIT.getOriginAccessIdentities().isEmpty() && (cloudFrontService = paramSession.getCloudFrontService()) != null && (list = cloudFrontService.getOrigins()) != null && list.size() > 0) {
            	for (int i = 0; i < list.size(); i++) {
                    final AccessIdentity accessIdentity = (AccessIdentity)list.get(i);

                    String str;
                    // Keys are stored with the full prefix so lookups match either form, for
                    // example an id "ABC" is stored under "origin-access-identity/cloudfront/ABC".
                    if ((str = accessIdentity.id).startsWith("origin-access-identity/cloudfront/") == false) str = "origin-access-identity/cloudfront/" + str;
                    paramIT.getOriginAccessIdentities().put(str, accessIdentity);
                }
            }

            for (final OriginEntry ca : (List<OriginEntry>) localList) {
                // Distributions are fetched only when missing and are stored back on the entry for
                // reuse; streaming entries use the streaming lookup.
                if (ca.distribution == null) {
                    if (cloudFrontService == null) cloudFrontService = paramSession.getCloudFrontService();
                    if (ca instanceof StreamingItem) ca.distribution = cloudFrontService.getStreamingDistribution(ca.id);
                    else ca.distribution = cloudFrontService.getDistribution(ca.id);
                }

            	if (ca.distribution != null && ca.distribution.hasOrigins()) {
                    final Origin orr;
                    // Only the first origin of a distribution is checked, and only when it is an
                    // OriginRef; its canonical id is the key into the identity cache.
                    if ((orr = ca.distribution.origins[0]) instanceof OriginRef) {
                        final OriginRef originRef;
                        final String str2 = (originRef = (OriginRef)orr).canonicalId;
                        final AccessIdentity identity;
                        if ((identity = (AccessIdentity)paramIT.getOriginAccessIdentities().get(str2)) != null) {
                            final CloudFrontOrigin color;
                            (color = new CloudFrontOrigin(identity.canonicalUserId)).text = "CloudFront Origin Access ID " + identity.id;
                            ((OriginPermission)parent.permission).addGrant(color);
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
        ProgressDialog bIndicator;
        (bIndicator = new ProgressDialog( parent, StringUtil.tran( "Get Properties" ), StringUtil.tran( "Get Properties" ) )).setButtons( false, true );
        UiUtils.center( bIndicator );
        bIndicator.setVisible( true );
        Session dataSession;
        // The try, catch and finally belong to the if, so they run only for an opened session,
        // which the finally always closes.
        if ((dataSession = Session.open( item, parent.owner )) != null) try {
            bIndicator.setTitle( StringUtil.tran( "Get Permission" ) );
            final Permission mD;
            if ((mD = dataSession.getPermission( item )) != null && mD instanceof OriginPermission)
            {
                // The fetched permission is copied into the panel's existing OriginPermission
                // object, so the properties table only needs a data-changed event.
                if((parent.permission != null && parent.permission instanceof OriginPermission)) {
                    ((OriginPermission)parent.permission).setPermission( (OriginPermission)mD );
                    parent.propertiesPane.model.fireTableDataChanged();
                }
                final String str = mD.getPermissionString();
                // Prefixed "d" for a directory and "-" otherwise, so "rw-" becomes "drw-" or
                // "-rw-".
                if (item.isDirectory()) item.setPermissionString( "d" + str );
                else item.setPermissionString( "-" + str );
            }

            // A missing storage class is shown as "STANDARD".
            parent.addProperty( StringUtil.tran( "Storage Class" ),item.getStorageClass() == null ? "STANDARD" : item.getStorageClass() );
            final String str7 = S3Connection.getBucketName( item.getPath() );
            final RegionLocation obj;
            final PropertyFactory propertyFactory;
            obj = (RegionLocation)dataSession.getLocation( item.getPath() );
            propertyFactory = (PropertyFactory)item.getAccount();

            if (obj != null) {
                // The Location row appears only when the location reports one, but the CloudFront
                // step below runs for any non-null location.
                if (((RegionLocation)obj).hasLocation) {
                    final String str3 = ((RegionLocation)obj).regionCode;
                    final String labeld = RegionLocation.getRegionLabel( str3 );
                    // A region code with no label still adds the row, with an empty value.
                    parent.addProperty( StringUtil.tran( "Location" ) + ":", labeld == null ? "" : labeld );
                }

                applyCloudFrontOrigins( dataSession, propertyFactory, obj);
            }

            // The logging panel is built from the bucket list and this bucket's logging status,
            // then shown in the centre of the details panel.
            if (propertyFactory.supportsLogging())
            {
                bIndicator.setTitle( StringUtil.tran( "Get Log" ) );
                final String[] obj2 = dataSession.listBuckets( true );
                final BucketLoggingStatus bLib = (BucketLoggingStatus)dataSession.getLoggingStatus( str7 );

                parent.loggingPanel = new BucketLoggingPanel( propertyFactory, StringUtil.tran( "Enable Bucket Access Logging" ), obj2, str7 );
                parent.loggingPanel.setLogging( bLib );
                parent.detailsPanel.add( parent.loggingPanel, BorderLayout.CENTER );
                parent.detailsPanel.setVisible( true );
            }

            
            if (propertyFactory.supportsMetadata())
            {
                bIndicator.setTitle( StringUtil.tran( "Get Metadata" ) );
                parent.metadataLoader = new MetadataLoader();
                // Metadata is loaded only when the panel holds at least one item and the path
                // yields a metadata path; a null set after load leaves the metadata unchanged.
                if(parent.items.size() > 0) {
                    if(S3Connection.getMetadataPath(item.getPath())!=null) {
                        parent.metadataLoader.load(dataSession, item);
                        MetadataSet hF;
                        if((hF = ((MetadataLoader)parent.metadataLoader).set)!=null) {
                            parent.setMetadata(Collections.unmodifiableMap(hF.values), hF.getContentType());
                            parent.metadataModel.fireTableDataChanged();
                        }
                    }
                }
            }
            // Requester pays is queried only when supported and only for a non-null bucket name
            // that differs from the account owner string; the checkbox takes the answer and its
            // label is revealed.
            if (propertyFactory.supportsRequesterPays() && str7 != null && !str7.equals( propertyFactory.getOwner() ))
            {
                bIndicator.setTitle( StringUtil.tran( "Requester Pay" ) );
                final boolean jj = dataSession.isRequesterPays( str7 );
                parent.requesterPayBox.setSelected( jj );
                parent.requesterPayLabel.setVisible( true );
            }
            
        
            // Reached only when every step above succeeded.
            bIndicator.finish();
            bIndicator.close();
            bIndicator.dispose();
        }
        catch (final Exception localException)
        {
            // On any failure the dialog is kept open with the exception's message.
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
            // Used when Session.open returned null, so no property was fetched.
            bIndicator.showError( StringUtil.tran( "Error" ) + " " + StringUtil.tran( "Failed to create connection session" ) );
            bIndicator.finish();
            bIndicator.setButtons( true, true );
        }
    }

}
