/*
 * Listens for mouse clicks on the properties panel's table. A popup gesture shows a context menu;
 * any other click may start on-demand retrieval of the clicked value. Both press and release go to
 * one handler because platforms differ in which of them is the popup trigger. Retrieval needs
 * exactly one item in the panel and a click in column 1 on a cell whose text is the translated
 * "Click to retrieve". Items that support checksums and are retrievable start a ChecksumTask.
 * Otherwise, items that support metadata and are retrievable start a RetryingDataTask for that
 * row's key.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import resources.bundle.StringUtil;

final class TableMouseHandler extends MouseAdapter
{
    private PropertiesPanel parent;

    TableMouseHandler(PropertiesPanel parent) {
        this.parent = parent;
    }
   
    
    @Override
    public final void mousePressed(MouseEvent paramMouseEvent)
    {
        handleMouseEvent(paramMouseEvent);
    }

  
    
    @Override
    public final void mouseReleased(MouseEvent paramMouseEvent)
    {
        handleMouseEvent(paramMouseEvent);
    }

    private void handleMouseEvent(MouseEvent paramMouseEvent) {
        if (paramMouseEvent.isPopupTrigger()) {
            // The menu is rebuilt on every popup so its actions are bound to the current table.
            parent.contextMenu.removeAll();
            parent.contextMenu.add(new TableContextMenu(parent, parent.table));
            parent.contextMenu.show(paramMouseEvent.getComponent(), paramMouseEvent.getX(), paramMouseEvent.getY());
            return;
        }

        if (parent.items.size() == 1) {
            FileItem fileItem;
            if ((fileItem = (FileItem)parent.items.get(0)).isChecksumSupported() && fileItem.isRetrievable()) {
                int row = parent.table.rowAtPoint(paramMouseEvent.getPoint());
                // Row 0 is excluded and the upper bound is the metadata size plus one, so with 3
                // entries only rows 1 to 3 qualify; rowAtPoint gives -1 outside any row, which
                // fails the row > 0 test.
                if ((parent.table.columnAtPoint(paramMouseEvent.getPoint()) == 1) && parent.metadataModel.getMetadata().size() > 0 && row > 0 && row < parent.metadataModel.getMetadata().size() + 1)
                {
                    Object value;
                    if (((value = parent.table.getValueAt(row, 1)) != null) && (value.equals(StringUtil.tran("Click to retrieve")))) {
                        fileItem.markPending(parent);
                        new ChecksumTask(parent, fileItem).start();
                    }
                }
            }
            else if (fileItem.isMetadataSupported() && fileItem.isRetrievable()) {
                int row = parent.table.rowAtPoint(paramMouseEvent.getPoint());
                if ((parent.table.columnAtPoint(paramMouseEvent.getPoint()) == 1) && parent.metadataModel.getMetadata().size() > 0 && row > 0 && row < parent.metadataModel.getMetadata().size() + 1)
                {
                	Object key = parent.table.getValueAt(row, 0);
                	Object value;
                	if (((value = parent.table.getValueAt(row, 1)) != null) && (value.equals(StringUtil.tran("Click to retrieve")))) {
                        // The clicked key's value becomes "Retrieving..." before the task starts,
                        // so a second click no longer matches "Click to retrieve".
                        parent.metadataModel.getMetadata().put(key, StringUtil.tran("Retrieving") + "...");
                        fileItem.markPending(parent);
                        new RetryingDataTask(parent, key.toString(), (DirectoryEntry)fileItem).start();
                    }
                }
            }
        }
    }

}
