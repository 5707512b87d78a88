/*
 * Loads one metadata key for an entry on its own thread and merges the result into the panel's
 * metadata table. The loop keeps trying until a session can be opened. Each attempt opens a
 * Session, runs an ObjectMetadataLoader for the key and closes the session. When Session.open
 * returns null, the thread waits on the panel for the item and then sleeps before trying again.
 * Cancellation or interruption ends the thread silently.
 */
package unnamed;

import java.util.Map;

final class RetryingDataTask extends Thread
{
    private DirectoryEntry item = null;
    private String key = null;
    private PropertiesPanel parent;
    
    public RetryingDataTask(PropertiesPanel parent, String key, DirectoryEntry item) {
        super();
        this.parent = parent;
        this.item = item;
        this.key = key;
    }
   
    
    @Override
    public final void run()
    {
        try {
            // Retry opening a session, waiting one second longer after each failure
            long delay = 1000L;
            while (true)
            {
            	Session dataSession;
                if ((dataSession = Session.open(item, parent.owner)) != null) {
                	try {
                		Map metadata;
                		// A null result still ends the loop through the break; only a failed
                		// session open leads to another attempt.
                		if ((metadata = new ObjectMetadataLoader(parent, key).load(dataSession, item)) != null) {
                    		parent.metadataModel.getMetadata().putAll(metadata);
                    		parent.metadataModel.fireTableDataChanged();
                    	}
                		break;
                	}
                	finally {
                        dataSession.setErrorReporter(null);
                        dataSession.close();
                    }
                }
                // Called only after a failed open, before the growing sleep.
                parent.waitFor(item);
                sleep(delay);
                delay += 1000L;
            }
             
        } catch (TransferCancelledException e) {
        } catch (InterruptedException e) {
        }
    }

}
