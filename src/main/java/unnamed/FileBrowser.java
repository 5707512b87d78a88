/*
 * One folder view of the main window: a table and a list over the same entries, sharing one
 * selection, a path row above them and a status line below. It lists a local folder, or a folder
 * of the account it was connected to (an S3Connection or a WebDAV DavResource), and runs the
 * context menu's jobs on the selection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class FileBrowser extends JPanel
{
    static Log log = LogFactory.getLog(FileBrowser.class);

    /** The path row's current entry and, per list row, how far its icon is indented. */
    static final class PathModel
    {
        /**
         * Set only after a listing succeeds, so a failed listing leaves the previous folder
         * current.
         */
        DirectoryEntry currentEntry;
        int[] sortKinds;
    }

    final PathModel sortModel = new PathModel();
    /**
     * fillModel puts null at index 0 as the parent row and then one item per entry.
     */
    final ItemListModel itemModel = new ItemListModel();
    /**
     * The listed entries in sorted order. Row r shows entries.get(r - 1), which is what the +1 in
     * selectEntry relies on.
     */
    final List entries = new ArrayList();
    final ParentRowTableModel tableModel;
    final JTable fileTable;
    final JList list;
    final JList listView;
    /**
     * One selection model serves both the table and the list, so a selection made in one view
     * shows in the other.
     */
    final ListSelectionModel selectionModel;
    final JPopupMenu popupMenu = new JPopupMenu();
    final SortableHeaderRenderer headerRenderer = new SortableHeaderRenderer(new int[] { 1 });
    final JLabel statusLabel = new JLabel(" ");
    final FileListPanel panel;
    private final JPanel views = new JPanel(new CardLayout());

    int lastSelectedRow = -1;
    int selectedCount;
    int firstSelectedRow = -1;
    /**
     * changeDirectory recounts folderCount, fileCount and totalSize. Only files add to totalSize.
     */
    int folderCount;
    int fileCount;
    long selectedSize;
    long totalSize;
    /**
     * Time in milliseconds at which fillModel last wrote the status line.
     */
    long lastStatusUpdate;

    private final TaskQueue taskQueue = new TaskQueue(this);
    private final Map pendingSelection = new HashMap();
    /**
     * Applied to each new listing before the counts are made.
     */
    private SortOrder sortHandler = new SortOrder(0, true);
    /**
     * It stays set while fillModel adds the rows and is cleared right after.
     */
    private DirectoryEntry anchor;

    /** Null for the local disk, otherwise the open connection to the account. */
    final Session session;

    public FileBrowser(Session session)
    {
        super(new BorderLayout());
        this.session = session;
        tableModel = new ParentRowTableModel(this);
        // The table model is registered for changes of the list model, which is the model
        // fillModel fills.
        itemModel.addListDataListener(tableModel);
        fileTable = new JTable(tableModel);
        fileTable.setShowGrid(false);
        fileTable.setFont(UserPreferences.getInstance().getTableFont());
        fileTable.setBackground(UserPreferences.getInstance().getListBackground());
        fileTable.setDefaultRenderer(Object.class, new FileTableModel.Renderer());
        // Every column gets the shared header renderer, which is also handed to the header mouse
        // handler.
        for (int i = 0; i < fileTable.getColumnCount(); i++)
        {
            fileTable.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
        }
        fileTable.getTableHeader().addMouseListener(new HeaderMouseHandler(this, fileTable.getTableHeader(), headerRenderer));
        selectionModel = fileTable.getSelectionModel();
        list = new JList(itemModel);
        listView = list;
        list.setSelectionModel(selectionModel);
        list.setCellRenderer(new ListItemRenderer(this));
        selectionModel.addListSelectionListener(new SelectionStatusListener(this, statusLabel, selectionModel));
        // Both press and release go to showPopup, because platforms differ in which of them is the
        // popup trigger.
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                // Only a left double click opens a row. rowAtPoint gives -1 below the last row,
                // and openRow ignores it.
                if (e.getClickCount() == 2 && PlatformUtils.isLeftButton(e))
                {
                    openRow(e.getSource() == fileTable ? fileTable.rowAtPoint(e.getPoint()) : list.locationToIndex(e.getPoint()));
                }
            }
        };
        fileTable.addMouseListener(mouse);
        list.addMouseListener(mouse);
        // "table" and "list" are the card keys that showAsList switches between. The table card is
        // added first, so it shows first.
        views.add(new JScrollPane(fileTable), "table");
        views.add(new JScrollPane(list), "list");
        panel = new FileListPanel(this);
        add(panel, BorderLayout.NORTH);
        add(views, BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        buildPopup();
    }

    private void showPopup(MouseEvent e)
    {
        if (PlatformUtils.isPopupTrigger(e))
        {
            int row = e.getSource() == fileTable ? fileTable.rowAtPoint(e.getPoint()) : list.locationToIndex(e.getPoint());
            // A right click on an unselected row selects just that row. One on a selected row
            // keeps a multi-row selection as it is.
            if (row >= 0 && !selectionModel.isSelectedIndex(row))
            {
                selectionModel.setSelectionInterval(row, row);
            }
            // The menu items are enabled for the current selection just before the menu shows.
            updateMenuState();
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /** Shows the entries as a table, or as a list when asList is true. */
    public void showAsList(boolean asList)
    {
        ((CardLayout) views.getLayout()).show(views, asList ? "list" : "table");
    }

    public Object getCurrentDir()
    {
        return sortModel.currentEntry;
    }

    /** Row 0 goes up to the parent folder; a folder row opens that folder. */
    void openRow(int row)
    {
        // At a root getParent is null and nothing happens.
        if (row == 0 && sortModel.currentEntry != null)
        {
            DirectoryEntry parent = sortModel.currentEntry.getParent();
            if (parent != null)
            {
                // The folder being left is kept as anchor for the parent's listing.
                anchor = sortModel.currentEntry;
                changeDirectory(parent);
            }
        }
        else if (row > 0)
        {
            DirectoryEntry entry = (DirectoryEntry) tableModel.getValueAt(row, 0);
            // A file row does nothing on double click.
            if (entry != null && entry.isDirectory())
            {
                changeDirectory(entry);
            }
        }
    }

    /** Lists dir and shows it; a folder that cannot be listed is refused with a message. */
    public void changeDirectory(DirectoryEntry dir)
    {
        // A null dir, as DirectoryEntry.resolve returns for a local path that is not a folder,
        // sets the path row back to the current folder.
        if (dir == null)
        {
            JOptionPane.showMessageDialog(this, StringUtil.tran("Path not found"), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
            panel.showPath(sortModel.currentEntry);
            return;
        }
        List listed;
        try
        {
            // Without a session the local disk is listed. Otherwise the account's connection lists
            // the folder.
            listed = session == null ? listLocal(dir) : session.list(dir);
        }
        catch (Exception e)
        {
            // On failure nothing in the view changes: the current entry, entries and counts stay,
            // and the path row shows the old folder again.
            log.error("LIST " + dir.getPath(), e);
            JOptionPane.showMessageDialog(this, StringUtil.tran("Path not found") + ": " + dir.getPath() + "\n" + e.getMessage(), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
            panel.showPath(sortModel.currentEntry);
            return;
        }
        sortModel.currentEntry = dir;
        entries.clear();
        entries.addAll(listed);
        sortHandler.sort(entries);
        // Counts restart at zero. Two folders and files of 10 and 30 bytes give folderCount 2,
        // fileCount 2 and totalSize 40.
        folderCount = 0;
        fileCount = 0;
        totalSize = 0;
        for (Object o : entries)
        {
            DirectoryEntry e = (DirectoryEntry) o;
            if (e.isDirectory())
            {
                folderCount++;
            }
            else
            {
                fileCount++;
                totalSize += e.getSize();
            }
        }
        // fillModel writes these counts into the status line, so it has to run after the loop.
        fillModel();
        panel.showPath(dir);
    }

    private List listLocal(DirectoryEntry dir)
    {
        // listFiles returns null when the path is not a folder it can list. This becomes an
        // exception, so changeDirectory shows its error.
        File[] files = dir.getFile().listFiles();
        if (files == null)
        {
            throw new IllegalArgumentException(dir.getPath());
        }
        List listed = new ArrayList();
        boolean showHidden = UserPreferences.getInstance().isShowLocalHidden();
        for (File file : files)
        {
            if (showHidden || !file.isHidden())
            {
                listed.add(DirectoryEntry.fromLocal(file));
            }
        }
        return listed;
    }

    /** Puts the entries into the list model: the parent row first, then one row per entry. */
    void fillModel()
    {
        // The list is cleared first, so rows of the previous folder never mix with the new ones.
        itemModel.clearItems();
        itemModel.addItem(null);
        for (Object o : entries)
        {
            itemModel.addItem((FileItem) o);
        }
        anchor = null;
        // Reads like "3 Folders, 5 Files (size)", with the words translated and the size formatted
        // by UiUtils.
        statusLabel.setText(folderCount + " " + StringUtil.tran("Folders") + ", " + fileCount + " " + StringUtil.tran("Files") + " (" + UiUtils.formatSize(totalSize) + ")");
        lastStatusUpdate = System.currentTimeMillis();
    }

    /** Lists the current folder again. */
    public void refresh()
    {
        // Before the first listing there is no folder to list, so nothing happens.
        if (sortModel.currentEntry != null)
        {
            changeDirectory(sortModel.currentEntry);
        }
    }

    /** The selected entries, without the parent row. */
    public List getSelectedEntries()
    {
        List selected = new ArrayList();
        // Rows are read from the table even while the list is shown. The shared selection model
        // makes both the same.
        for (int row : fileTable.getSelectedRows())
        {
            Object value = tableModel.getValueAt(row, 0);
            // The parent row's null value is skipped, so selecting only that row gives an empty
            // list.
            if (value != null)
            {
                selected.add(value);
            }
        }
        return selected;
    }

    public void updateMenuState()
    {
        List selected = getSelectedEntries();
        // A session with a vault set counts as not remote, so, like the local disk, it gets only
        // Refresh and Properties.
        boolean remote = session != null && session.vault == null;
        for (int i = 0; i < popupMenu.getComponentCount(); i++)
        {
            // Separators are not menu items and are skipped.
            if (popupMenu.getComponent(i) instanceof JMenuItem)
            {
                JMenuItem item = (JMenuItem) popupMenu.getComponent(i);
                String job = item.getActionCommand();
                boolean one = selected.size() == 1;
                // For example, a remote WebDAV session with two entries selected enables Refresh,
                // Upload, New Folder, Download and Delete. Properties, Copy, Rename, Lock and
                // Unlock need exactly one.
                boolean enabled = job.equals("Refresh") || job.equals("Properties") && one
                    || remote && (job.equals("Upload") || job.equals("New Folder"))
                    || remote && !selected.isEmpty() && (job.equals("Download") || job.equals("Delete"))
                    || remote && one && (job.equals("Copy") || job.equals("Rename"))
                    || remote && session.isDav() && one && (job.equals("Lock") || job.equals("Unlock"));
                item.setEnabled(enabled);
            }
        }
    }

    /** The folder to select after a listing: the one just left when going up. */
    public FileItem getAnchorItem()
    {
        return anchor;
    }

    public TaskQueue getTaskQueue()
    {
        return taskQueue;
    }

    public Map getPendingSelection()
    {
        return pendingSelection;
    }

    public void selectEntry(DirectoryEntry entry)
    {
        if (entry == null)
        {
            return;
        }
        // indexOf goes by FileItem.equals, which compares path and whether the item is local. The
        // +1 skips the parent row, so an entry not in the list gives 0 and selects nothing.
        int row = entries.indexOf(entry) + 1;
        if (row > 0)
        {
            selectionModel.setSelectionInterval(row, row);
        }
    }

    public SortOrder getSortHandler()
    {
        return sortHandler;
    }

    public boolean hasBackgroundThread()
    {
        // This is the application-wide transfer queue, not this browser's task queue.
        return AppContext.getInstance().getTransferQueue().isBusy();
    }

    public long getLastStatusUpdate()
    {
        return lastStatusUpdate;
    }

    private void buildPopup()
    {
        // A null marks a separator. The English job name is kept as the action command, which
        // runJob and updateMenuState compare, while the label is translated.
        String[] jobs = { "Properties", "Refresh", null, "Upload", "Download", "New Folder", "Copy", "Rename", "Delete", null, "Lock", "Unlock" };
        for (final String job : jobs)
        {
            if (job == null)
            {
                popupMenu.addSeparator();
                continue;
            }
            JMenuItem item = popupMenu.add(StringUtil.tran(job));
            item.setActionCommand(job);
            item.addActionListener(e -> runJob(job));
        }
    }

    /** Runs one context menu job on the selection; a failure is shown in a message. */
    void runJob(String job)
    {
        List selected = getSelectedEntries();
        // first is null when nothing is selected, or only the parent row.
        DirectoryEntry first = selected.isEmpty() ? null : (DirectoryEntry) selected.get(0);
        // A return inside this try also skips the refresh at the end. Only jobs that run to the
        // end of the try, or fail, list the folder again.
        try
        {
            if (job.equals("Properties"))
            {
                PropertiesPanel.open(getFrame(), first);
                return;
            }
            // Targets go under the current folder with a trailing slash: "/docs" and "a.txt" give
            // "/docs/a.txt".
            String dir = sortModel.currentEntry.getPath();
            dir = dir.endsWith("/") ? dir : dir + "/";
            if (job.equals("Upload"))
            {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
                {
                    return;
                }
                File file = chooser.getSelectedFile();
                session.upload(file, dir + file.getName());
            }
            else if (job.equals("Download"))
            {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
                {
                    return;
                }
                for (Object o : selected)
                {
                    DirectoryEntry entry = (DirectoryEntry) o;
                    // Each selected entry goes into the chosen folder under its own name.
                    session.download(entry.getPath(), new File(chooser.getSelectedFile(), entry.getName()));
                }
                // Download returns here, so the folder is not listed again afterwards.
                return;
            }
            else if (job.equals("New Folder") || job.equals("Copy") || job.equals("Rename"))
            {
                // The dialog starts with the first selected name, or empty when nothing is
                // selected.
                String name = JOptionPane.showInputDialog(this, StringUtil.tran(job), first == null ? "" : first.getName());
                // Cancel gives null. Null or blank input ends the job.
                if (name == null || name.trim().length() == 0)
                {
                    return;
                }
                // A name starting with "/" is used as typed, as an absolute path. Any other name
                // is trimmed and put under the current folder.
                String target = name.startsWith("/") ? name : dir + name.trim();
                if (job.equals("New Folder"))
                {
                    session.makeFolder(target);
                }
                else
                {
                    // The flag is true for Rename and false for Copy.
                    session.copyOrMove(first.getPath(), target, job.equals("Rename"));
                }
            }
            else if (job.equals("Delete"))
            {
                // Anything but Yes ends the job without a refresh.
                if (JOptionPane.showConfirmDialog(this, StringUtil.tran("Delete") + " " + selected.size() + "?", StringUtil.tran("Delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                {
                    return;
                }
                for (Object o : selected)
                {
                    // Entries are deleted one at a time. A failure skips the rest and goes to the
                    // catch below.
                    session.delete((DirectoryEntry) o);
                }
            }
            else if (job.equals("Lock"))
            {
                LockDialog dialog = new LockDialog(getFrame(), first);
                dialog.setVisible(true);
                // If the dialog is not confirmed, the job ends without a refresh.
                if (!dialog.confirmed)
                {
                    return;
                }
                // Owner, scope and expiry in seconds are read from the dialog's fields once
                // setVisible returns.
                session.lock(first, dialog.lockOwner, dialog.lockScope, dialog.expirationSeconds);
            }
            else if (job.equals("Unlock"))
            {
                session.unlock(first);
            }
        }
        catch (Exception e)
        {
            log.error(job, e);
            // The error is logged and reported, and the refresh below still runs.
            AppContext.getInstance().getErrorReporter(null).report(StringUtil.tran(job) + ": " + e.getMessage());
        }
        // Lists the folder again after a finished or failed job, so the view shows the change.
        refresh();
    }

    JFrame getFrame()
    {
        // The nearest enclosing Frame, or null when there is none.
        return (JFrame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }
}
