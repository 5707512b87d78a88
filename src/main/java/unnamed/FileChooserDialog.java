package unnamed;

import java.awt.Component;

import javax.swing.JFileChooser;

/** A file chooser that returns 0 from showDialog when a file was chosen. */
public final class FileChooserDialog extends JFileChooser
{
    public FileChooserDialog(Component parent)
    {
    }

    public int showDialog(Component parent)
    {
        return showOpenDialog(parent);
    }
}
