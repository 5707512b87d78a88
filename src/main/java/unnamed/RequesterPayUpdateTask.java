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
    
    public RequesterPayUpdateTask (PropertiesPanel paramw, DirectoryEntry parame) {
        super();
        this.parent = paramw;
        this.item = parame;
    }
   
    @Override
    public final void run() {
    	Session dataSession;
        if((dataSession = Session.open(item, parent.owner))!=null) {
            try {
                String str;
                if((str = S3Connection.getBucketName(item.getPath()))!=null) {
                    if(!str.equals(item.getAccount().getOwner())) {
                        // The checkbox is read here on this thread, so its state at this moment is
                        // the one sent.
                        dataSession.setRequesterPays(str, parent.requesterPayBox.isSelected());
                    }
                }
            }
            // Failures are ignored
            catch (IOException localIOException) {
            }
            catch (StorageException localStorageException) {
            }
            finally  {
                dataSession.setErrorReporter(null);
                dataSession.close();
            }
        }
    }

}
