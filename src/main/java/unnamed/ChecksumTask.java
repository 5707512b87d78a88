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
    
    public ChecksumTask(PropertiesPanel parent, FileItem item) {
        super();
        this.parent = parent;
        this.item = item;
    }
    
    @Override
    public final void run() {
        String placeholder = StringUtil.tran("Retrieving") + "...";
        // The table reads the metadata map on the event thread, so it is changed there too.
        SwingUtilities.invokeLater(() -> {
            parent.metadataModel.getMetadata().put("MD5", placeholder);
            parent.metadataModel.getMetadata().put("SHA-1", placeholder);
            parent.metadataModel.getMetadata().put("SHA-256", placeholder);
            parent.metadataModel.getMetadata().put("SHA-384", placeholder);
            parent.metadataModel.getMetadata().put("SHA-512", placeholder);
            parent.metadataModel.getMetadata().put("CRC32", placeholder);
            // This refresh makes the placeholder rows appear before the load starts.
            parent.metadataModel.fireTableDataChanged();
        });
        parent.metadataLoader = new ChecksumLoader(parent);
        try {
            Map checksums = parent.metadataLoader.load(null, item);
            // The map is cleared only after load returns; if load throws, the placeholders give
            // way to the error.
            SwingUtilities.invokeLater(() -> {
                parent.metadataModel.getMetadata().clear();
                parent.metadataModel.getMetadata().putAll(checksums);
            });
        } catch (Exception ex) {
            AppContext.getInstance().getLogger(null).error(ex.getMessage());
            SwingUtilities.invokeLater(() -> parent.metadataModel.getMetadata().replaceAll((key, value) -> StringUtil.tran("Error") + " " + ex.getMessage()));
        }
        SwingUtilities.invokeLater(parent.metadataModel::fireTableDataChanged);
    }
   
}
