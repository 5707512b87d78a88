package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The path row above a browser's file list; Enter in it opens the typed path. */
public final class FileListPanel extends JPanel
{
    final FileBrowser browser;
    DirectoryCellEditor pathRow;

    FileListPanel(FileBrowser browser)
    {
        super(new BorderLayout());
        this.browser = browser;
        showPath(null);
    }

    /** Replaces the path row with one for dir. */
    void showPath(DirectoryEntry dir)
    {
        if (pathRow != null)
        {
            remove(pathRow);
        }
        pathRow = new DirectoryCellEditor(this, dir);
        add(pathRow, BorderLayout.CENTER);
        revalidate();
        repaint();
    }
}
