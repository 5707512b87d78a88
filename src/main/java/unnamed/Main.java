/*
 * Starts the program: the main window with a local file browser tab, a menu to connect to a
 * WebDAV, S3, Google Storage or Glacier account (each opens a browser tab), and the settings.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import resources.bundle.StringUtil;

public final class Main
{
    /** The local server each kind of account starts with in the host field. */
    static final String[][] DEFAULT_HOSTS = { { PropertyFactory.WEBDAV, "127.0.0.1:1900" }, { PropertyFactory.S3, "127.0.0.1:4568" },
        { PropertyFactory.GOOGLE, "127.0.0.1:4568" }, { PropertyFactory.GLACIER, "127.0.0.1:4571" } };

    private Main()
    {
    }

    public static void main(final String[] args)
    {
        // The window is built and shown on the Swing event thread; an optional first argument
        // gives the local start directory.
        SwingUtilities.invokeLater(() -> createWindow(args.length > 0 ? args[0] : null).setVisible(true));
    }

    static JFrame createWindow(String startDir)
    {
        UserPreferences prefs = UserPreferences.getInstance();
        try
        {
            // A look and feel that fails to load is only logged, and the default one stays in use.
            UIManager.setLookAndFeel(prefs.getLookAndFeel());
        }
        catch (Exception e)
        {
            AppContext.getInstance().getLogger(null).warn("Look and feel: " + e.getMessage());
        }
        final JFrame frame = new JFrame(StringUtil.tran("File Transfer Client"));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final JTabbedPane tabs = new JTabbedPane(prefs.getTabPlacement());
        // A browser with no session browses the local disk.
        final FileBrowser local = new FileBrowser(null);
        tabs.addTab(StringUtil.tran("Local"), local);
        // Registered before the menus are built, so the window, the tabs and the local browser are
        // reachable through AppContext from then on.
        AppContext.getInstance().setMainWindow(frame, tabs, local);

        JMenuBar bar = new JMenuBar();
        JMenu fileMenu = new JMenu(StringUtil.tran("File"));
        for (final String[] kind : DEFAULT_HOSTS)
        {
            // One Connect item per DEFAULT_HOSTS row; the lambda captures that row's kind and
            // default host.
            fileMenu.add(StringUtil.tran("Connect") + " " + kind[0] + "...").addActionListener(e -> connect(frame, tabs, kind[0], kind[1]));
        }
        fileMenu.addSeparator();
        fileMenu.add(StringUtil.tran("Exit")).addActionListener(e -> frame.dispose());
        JMenu viewMenu = new JMenu(StringUtil.tran("View"));
        final JCheckBoxMenuItem listView = new JCheckBoxMenuItem(StringUtil.tran("List"));
        // List and Refresh act on whichever tab is selected; every tab added here and in connect
        // is a FileBrowser.
        listView.addActionListener(e -> ((FileBrowser) tabs.getSelectedComponent()).showAsList(listView.isSelected()));
        viewMenu.add(listView);
        viewMenu.add(StringUtil.tran("Refresh")).addActionListener(e -> ((FileBrowser) tabs.getSelectedComponent()).refresh());
        JMenu toolsMenu = new JMenu(StringUtil.tran("Tools"));
        JMenuItem options = toolsMenu.add(StringUtil.tran("Global Options") + "...");
        options.setMnemonic(KeyEvent.VK_O);
        options.addActionListener(e -> new GlobalOptionsDialog(frame).setVisible(true));
        bar.add(fileMenu);
        bar.add(viewMenu);
        bar.add(toolsMenu);
        frame.setJMenuBar(bar);
        frame.getContentPane().add(tabs);
        frame.setSize(900, 600);

        // The argument wins, then the saved startup directory if it is not empty, then the user's
        // home; a relative path is resolved against the working directory.
        String dir = startDir != null ? startDir : prefs.getStartupDir().length() > 0 ? prefs.getStartupDir() : System.getProperty("user.home");
        local.changeDirectory(DirectoryEntry.fromLocal(new File(dir).getAbsoluteFile()));
        return frame;
    }

    /**
     * Asks for the account with LoginDialog and opens a browser tab on its root. An empty host,
     * or for S3 an empty access key, brings the dialog back with a message.
     */
    static FileBrowser connect(JFrame frame, JTabbedPane tabs, String kind, String defaultHost)
    {
        LoginDialog dialog = new LoginDialog(frame, kind);
        dialog.setHostFieldsVisible(true);
        dialog.hostField.setText(defaultHost);
        dialog.httpsCheckBox.setSelected(false);
        if (!kind.equals(PropertyFactory.WEBDAV))
        {
            dialog.setUserNameLabel(StringUtil.tran("Access Key"));
            dialog.setPasswordLabel(StringUtil.tran("Secret Key"));
        }
        while (true)
        {
            // Reset to 2 before each showing; only a result of 0 set while the dialog was open
            // goes on, and anything else returns null.
            dialog.result = 2;
            dialog.setVisible(true);
            if (dialog.result != 0)
            {
                return null;
            }
            // On an empty host or, for the key-based services, an empty access key, the message is
            // set and the loop shows the dialog again with its fields kept.
            if (dialog.hostField.getText().trim().length() == 0)
            {
                dialog.messageLabel.setText(StringUtil.tran("Host is empty"));
            }
            else if (!kind.equals(PropertyFactory.WEBDAV) && dialog.getUserName().length() == 0)
            {
                dialog.messageLabel.setText(StringUtil.tran("Access Key is empty"));
            }
            else
            {
                break;
            }
        }
        PropertyFactory account = new PropertyFactory(kind, dialog.hostField.getText().trim(), dialog.httpsCheckBox.isSelected(),
            dialog.getUserName(), dialog.getPassword());
        Session session = Session.open(account);
        if (session == null)
        {
            return null;
        }
        FileBrowser browser = new FileBrowser(session);
        // Opens the account's root "/" as a folder; if that leaves no current directory, the
        // session is closed and no tab is added.
        browser.changeDirectory(DirectoryEntry.create(3, DirectoryEntry.FOLDER, account, "/", 0, null));
        if (browser.getCurrentDir() == null)
        {
            session.close();
            return null;
        }
        tabs.addTab(kind + " " + account.host, browser);
        tabs.setSelectedComponent(browser);
        return browser;
    }
}
