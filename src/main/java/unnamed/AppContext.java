/*
 * The running program's shared state: the main window, its tabs, the file browser, the task queue
 * and the settings that are fixed at start. The licence gate, proVersion, is false and nothing
 * here sets it.
 */
package unnamed;

import java.awt.Color;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class AppContext
{
    private static AppContext instance;

    public static Color highlightColor = new Color(255, 255, 204);
    public static Set charsetNames;
    public static String helpUrl = "file:" + System.getProperty("user.dir") + "/README.md";

    /** Pro-only options stay locked while this is false. */
    public final boolean proVersion = false;

    private JFrame mainFrame;
    private JTabbedPane tabManager;
    private FileBrowser fileBrowser;
    private final TaskQueue transferQueue = new TaskQueue(null);
    private PropertiesPanel selectionListener;
    private long lastActiveTime;

    public static synchronized AppContext getInstance()
    {
        if (instance == null)
        {
            instance = new AppContext();
        }
        return instance;
    }

    public JFrame getMainFrame()
    {
        return mainFrame;
    }

    void setMainWindow(JFrame frame, JTabbedPane tabs, FileBrowser browser)
    {
        mainFrame = frame;
        tabManager = tabs;
        fileBrowser = browser;
    }

    public JTabbedPane getTabManager()
    {
        return tabManager;
    }

    public FileBrowser getFileBrowser()
    {
        return fileBrowser;
    }

    public TaskQueue getTransferQueue()
    {
        return transferQueue;
    }

    /** The browser whose list shows what the transfers changed; null before the window exists. */
    public FileBrowser getTransferQueueView()
    {
        return fileBrowser;
    }

    public AppContext getErrorReporter(Object source)
    {
        return this;
    }

    public void report(String message)
    {
        getLogger(null).error(message);
        if (mainFrame != null)
        {
            JOptionPane.showMessageDialog(mainFrame, message, resources.bundle.StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public Log getLogger(Object source)
    {
        return LogFactory.getLog(source == null ? AppContext.class : source.getClass());
    }

    /** Explains the placeholders that the external command fields accept. */
    public void showParameterHint(int kind)
    {
        String text = kind == 2
            ? "%1 = first file, %2 = second file"
            : "%f = selected file path, %n = file name, %d = current folder";
        JOptionPane.showMessageDialog(mainFrame, text, resources.bundle.StringUtil.tran("Parameters"), JOptionPane.INFORMATION_MESSAGE);
    }

    public AppContext getIconTheme()
    {
        return this;
    }

    public Icon getFolderIcon()
    {
        return UIManager.getIcon("FileView.directoryIcon");
    }

    public Icon getFileIcon()
    {
        return UIManager.getIcon("FileView.fileIcon");
    }

    public long getLastActiveTime()
    {
        return lastActiveTime;
    }

    void setLastActiveTime(long time)
    {
        lastActiveTime = time;
    }

    public AppContext getFileContext()
    {
        return this;
    }

    /** The open properties panel, which follows a single selection in the browser. */
    public PropertiesPanel getSelectionListener()
    {
        return selectionListener;
    }

    void setSelectionListener(PropertiesPanel panel)
    {
        selectionListener = panel;
    }
}
