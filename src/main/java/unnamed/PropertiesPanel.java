/*
 * The properties window of one selected item. The General tab lists name/value rows and holds
 * the logging and requester-pays controls; the Permission tab shows the ACL grants; the third tab
 * shows metadata, with a Content-Type row first. The tasks that fill it write to its fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

public class PropertiesPanel extends JDialog
{
    /** The Permission tab: one row per grant of the panel's permission. */
    final class GrantPane extends JScrollPane
    {
        final AbstractTableModel model = new AbstractTableModel()
        {
            public int getRowCount()
            {
                return permission instanceof S3Permission ? ((S3Permission) permission).getGrants().length : 0;
            }

            public int getColumnCount()
            {
                return 2;
            }

            public String getColumnName(int column)
            {
                return StringUtil.tran(column == 0 ? "Grantee" : "Permission");
            }

            public Object getValueAt(int row, int column)
            {
                GrantEntry grant = ((S3Permission) permission).getGrants()[row];
                if (column == 1)
                {
                    return grant.permission;
                }
                return grant.grantee instanceof CloudFrontOrigin ? ((CloudFrontOrigin) grant.grantee).text
                    : grant.grantee instanceof CanonicalUser ? ((CanonicalUser) grant.grantee).id : grant.grantee;
            }
        };
    }

    /** The metadata tab: row 0 is the content type, then one row per metadata entry. */
    final class MetadataModel extends AbstractTableModel
    {
        private final Map metadata = Collections.synchronizedMap(new LinkedHashMap());
        Object contentType = "";

        public Map getMetadata()
        {
            return metadata;
        }

        public int getRowCount()
        {
            return metadata.size() + 1;
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int column)
        {
            return StringUtil.tran(column == 0 ? "Name" : "Value");
        }

        public Object getValueAt(int row, int column)
        {
            if (row == 0)
            {
                return column == 0 ? "Content-Type" : contentType;
            }
            synchronized (metadata)
            {
                Map.Entry entry = (Map.Entry) new ArrayList(metadata.entrySet()).get(row - 1);
                return column == 0 ? entry.getKey() : entry.getValue();
            }
        }
    }

    final JFrame owner;
    final List items = new ArrayList();
    Permission permission;
    final GrantPane propertiesPane = new GrantPane();
    BucketLoggingPanel loggingPanel;
    final JPanel detailsPanel = new JPanel(new BorderLayout());
    MetadataLoader metadataLoader;
    final MetadataModel metadataModel = new MetadataModel();
    final JTable table = new JTable(metadataModel);
    final JPopupMenu contextMenu = new JPopupMenu();
    final JCheckBox requesterPayBox = new JCheckBox(StringUtil.tran("Requester Pay"));
    final JPanel requesterPayLabel = new JPanel(new BorderLayout());
    final JTabbedPane tabs = new JTabbedPane();
    final DefaultTableModel generalModel = new DefaultTableModel(new Object[] { StringUtil.tran("Name"), StringUtil.tran("Value") }, 0);

    PropertiesPanel(JFrame owner, DirectoryEntry item)
    {
        super(owner, StringUtil.tran("Properties") + " - " + item.getName(), false);
        this.owner = owner;
        items.add(item);
        propertiesPane.setViewportView(new JTable(propertiesPane.model));
        JPanel general = new JPanel(new BorderLayout());
        general.add(new JScrollPane(new JTable(generalModel)), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        detailsPanel.setVisible(false);
        south.add(detailsPanel, BorderLayout.CENTER);
        requesterPayLabel.add(requesterPayBox, BorderLayout.WEST);
        requesterPayLabel.setVisible(false);
        requesterPayBox.addActionListener(e -> new RequesterPayUpdateTask(this, item).start());
        south.add(requesterPayLabel, BorderLayout.SOUTH);
        // the bucket tasks show these once they have answered: the window grows to hold them
        ComponentAdapter fit = new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                pack();
            }
        };
        detailsPanel.addComponentListener(fit);
        requesterPayLabel.addComponentListener(fit);
        general.add(south, BorderLayout.SOUTH);
        tabs.addTab(StringUtil.tran("General"), general);
        tabs.addTab(StringUtil.tran("Permission"), propertiesPane);
        tabs.addTab(StringUtil.tran("Metadata"), new JScrollPane(table));
        table.addMouseListener(new TableMouseHandler(this));
        getContentPane().add(tabs, BorderLayout.CENTER);
        pack();
        addProperty(StringUtil.tran("Name"), item.getName());
        addProperty(StringUtil.tran("Path"), item.getPath());
        if (!item.isDirectory())
        {
            addProperty(StringUtil.tran("Size"), String.valueOf(item.getSize()));
        }
        if (item.getLock() != null)
        {
            addProperty(StringUtil.tran("Owner"), item.getLock().getOwner());
        }
    }

    /**
     * Opens the properties of item and starts the task that fills them: checksums on request for
     * a local file, vault details for a Glacier vault, bucket details for Google Storage and S3.
     */
    static PropertiesPanel open(JFrame owner, DirectoryEntry item)
    {
        PropertiesPanel panel = new PropertiesPanel(owner, item);
        UiUtils.centerDialog(owner, panel);
        panel.setVisible(true);
        AppContext.getInstance().setSelectionListener(panel);
        String kind = item.getAccount() == null ? null : item.getAccount().getKind();
        if (kind == null)
        {
            if (item.isChecksumSupported())
            {
                for (String name : new String[] { "MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512", "CRC32" })
                {
                    panel.metadataModel.getMetadata().put(name, StringUtil.tran("Click to retrieve"));
                }
                panel.metadataModel.fireTableDataChanged();
                panel.tabs.setSelectedIndex(2);
            }
        }
        else if (kind.equals(PropertyFactory.GLACIER))
        {
            new VaultDetailsTask(panel, item).start();
        }
        else if (kind.equals(PropertyFactory.GOOGLE))
        {
            panel.permission = new FilePermission();
            new BucketPropertiesTask(panel, item).start();
        }
        else if (kind.equals(PropertyFactory.S3))
        {
            panel.permission = new OriginPermission();
            new BucketAccessTask(panel, item).start();
        }
        return panel;
    }

    /** Shows the metadata of a newly selected single item, when it is the one shown. */
    public void onSelectionChanged(FileItem item)
    {
        if (items.contains(item))
        {
            toFront();
        }
    }

    public void addProperty(String name, String value)
    {
        generalModel.addRow(new Object[] { name, value });
    }

    /**
     * Called by the tasks from their own threads; the map is refilled on the event thread, where
     * the table reads it.
     */
    public void setMetadata(Map values, Object contentType)
    {
        SwingUtilities.invokeLater(() ->
        {
            metadataModel.getMetadata().clear();
            metadataModel.getMetadata().putAll(values);
            metadataModel.contentType = contentType instanceof String ? contentType : "";
            metadataModel.fireTableDataChanged();
        });
    }

    /** Gives up the retries for item once this window is closed. */
    public void waitFor(FileItem item) throws TransferCancelledException
    {
        if (!isDisplayable())
        {
            throw new TransferCancelledException();
        }
    }

}
