/*
 * Computes checksums for one file on its own thread and shows them in the panel's metadata table.
 * It first shows a "Retrieving..." placeholder in six digest rows, then runs a ChecksumLoader
 * without a session and replaces the whole metadata map with the loader's result, or the rows with
 * the error when it fails. The map is changed on the event thread, where the table reads it.
 */
package unnamed;

import java.util.Map;

import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

final class ChecksumTask extends Thread
{
    private FileItem item = null;
    private PropertiesPanel parent; 
    
    public ChecksumTask(PropertiesPanel paramw, FileItem cmp) {
        super();
        this.parent = paramw;
        this.item = cmp;
    }
    
    @Override
    public final void run() {
        String str = StringUtil.tran("Retrieving") + "...";
        // The table reads the metadata map on the event thread, so it is changed there too.
        SwingUtilities.invokeLater(() -> {
            parent.metadataModel.getMetadata().put("MD5", str);
            parent.metadataModel.getMetadata().put("SHA-1", str);
            parent.metadataModel.getMetadata().put("SHA-256", str);
            parent.metadataModel.getMetadata().put("SHA-384", str);
            parent.metadataModel.getMetadata().put("SHA-512", str);
            parent.metadataModel.getMetadata().put("CRC32", str);
            // This refresh makes the placeholder rows appear before the load starts.
            parent.metadataModel.fireTableDataChanged();
        });
        parent.metadataLoader = new ChecksumLoader(parent);
        try {
            Map hashtable;
            hashtable = parent.metadataLoader.load(null, item);
            // The map is cleared only after load returns; if load throws, the placeholders give
            // way to the error.
            SwingUtilities.invokeLater(() -> {
                parent.metadataModel.getMetadata().clear();
                parent.metadataModel.getMetadata().putAll(hashtable);
            });
        } catch (Exception localException) {
            AppContext.getInstance().getLogger(null).error(localException.getMessage());
            SwingUtilities.invokeLater(() -> parent.metadataModel.getMetadata().replaceAll((key, value) -> StringUtil.tran("Error") + " " + localException.getMessage()));
        }
        SwingUtilities.invokeLater(parent.metadataModel::fireTableDataChanged);
    }
   
}
