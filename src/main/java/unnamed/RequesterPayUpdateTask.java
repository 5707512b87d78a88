/*
 * Writes the panel's requester-pays checkbox state to the bucket for the item's path. It follows
 * the same rule as the reading side: the call is made only when a bucket name can be derived and
 * it differs from the account owner. The session is closed whether or not the call succeeds, and
 * if no session opens, nothing is sent.
 */
package unnamed;

import java.io.IOException;

final class RequesterPayUpdateTask extends Thread
{
    private DirectoryEntry item = null;
    private PropertiesPanel parent;
    
    public RequesterPayUpdateTask (PropertiesPanel parent, DirectoryEntry item) {
        super();
        this.parent = parent;
        this.item = item;
    }
   
    @Override
    public final void run() {
    	Session dataSession;
        if((dataSession = Session.open(item, parent.owner))!=null) {
            try {
                String bucketName;
                if((bucketName = S3Connection.getBucketName(item.getPath()))!=null) {
                    if(!bucketName.equals(item.getAccount().getOwner())) {
                        // The checkbox is read here on this thread, so its state at this moment is
                        // the one sent.
                        dataSession.setRequesterPays(bucketName, parent.requesterPayBox.isSelected());
                    }
                }
            }
            // Failures are ignored
            catch (IOException e) {
            }
            catch (StorageException e) {
            }
            finally  {
                dataSession.setErrorReporter(null);
                dataSession.close();
            }
        }
    }

}
