/*
 * Reacts to completed selection changes in the browser's list. It records the selection on the
 * FileBrowser: count, first and last selected row, and the total size of selected plain files. It
 * also tells the file table model whether several rows are selected. It then writes a status line
 * with folder, file and selection counts and sizes, plus a thread marker while a background thread
 * runs, and stamps lastStatusUpdate. A single selection is also passed to the file context's
 * selection listener, only when the app's last active time equals the browser's previous status
 * stamp.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import resources.bundle.StringUtil;

public final class SelectionStatusListener implements ListSelectionListener
{
    // ---------------------------------------------
    // Fields
    // ---------------------------------------------
    private JLabel statusLabel;
    private FileBrowser browser;

    // ---------------------------------------------
    // Constructor
    // ---------------------------------------------
    /**
     * Constructor
     */
    public SelectionStatusListener(
        FileBrowser browser, 
        JLabel statusLabel,
        ListSelectionModel model 
    )
    {
        this.browser        = browser;
        this.statusLabel    = statusLabel;
    }

    public final void valueChanged(ListSelectionEvent event)
    {
        // Skipping adjusting events means totals and the status text are computed once per
        // completed change, not on every step of a drag.
        if (event.getValueIsAdjusting())
        {
            return;
        }

        // Sanity check to prevent NPE
        if (this.browser.list == null)
        {
            return;
        }

        int[] selectedRows = this.browser.list.getSelectedIndices();

        StringBuffer strStatusText = new StringBuffer();

        // keep track of the last selected row
        if (selectedRows.length > 1)
        {
            ((FileTableModel)this.browser.fileTable.getModel()).setMultipleSelection(true);
        }
        else
        {
            // lastSelectedRow keeps its old value when nothing or several rows are selected.
            if (selectedRows.length == 1)
            {
                this.browser.lastSelectedRow = selectedRows[0];
            }
            ((FileTableModel)this.browser.fileTable.getModel()).setMultipleSelection(false);
        }

        // keep track of how many are selected
        this.browser.selectedCount = selectedRows.length;

        // keep track of how big the selection is
        this.browser.selectedSize = 0;

        if (selectedRows.length > 0)
        {
            this.browser.firstSelectedRow = selectedRows[0];
        }

        // List selection indices are used directly as file table model rows. Only items that are
        // files and not directories add to the size; null cells and folders add nothing.
        for (int i = 0; i < selectedRows.length; i++)
        {
            FileItem aFileItem = (FileItem)this.browser.fileTable.getModel().getValueAt(selectedRows[i], 0);

            if (aFileItem != null
                && aFileItem.isFile()
                && !aFileItem.isDirectory())
            {
                this.browser.selectedSize += aFileItem.getSize();
            }

            // forward a single selection to the selection listener
            if (selectedRows.length == 1
                && AppContext.getInstance().getLastActiveTime() == this.browser.getLastStatusUpdate()
                && AppContext.getInstance().getFileContext().getSelectionListener() != null)
            {
                // Fires only for a one-row selection while the two timestamps match. Because this
                // method overwrites lastStatusUpdate at its end, the comparison uses the stamp
                // from the previous update.
                AppContext.getInstance().getFileContext().getSelectionListener()
                    .onSelectionChanged(aFileItem);
            }

        }

        // Produces text of the form "<folders> Folders, <files> Files, <n> Selected (<selected
        // size> / <total size>)", with each label translated and both sizes formatted by UiUtils.
        strStatusText.append(browser.folderCount+" "+StringUtil.tran("Folders")+", "+browser.fileCount+" "+StringUtil.tran("Files")+", "+browser.selectedCount+" "+StringUtil.tran("Selected")+" ("+UiUtils.formatSize(browser.selectedSize)+" / "+UiUtils.formatSize(browser.totalSize) + ")");

        if (browser.hasBackgroundThread())
        {
          // The marker carries a fixed count of 1.
          strStatusText.append("["+StringUtil.tran("Thread")+" "+1+"]");
        }

        statusLabel.setText(strStatusText.toString());
        browser.lastStatusUpdate = System.currentTimeMillis();

    } // end valueChanged
}
