package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A row of a folder icon and a path text field. */
class DirectoryRowBase extends JPanel
{
    final JLabel iconLabel = new JLabel();
    final JTextField textField = new JTextField();

    DirectoryRowBase()
    {
        super(new BorderLayout());
        iconLabel.setOpaque(true);
        add(iconLabel, BorderLayout.WEST);
        add(textField, BorderLayout.CENTER);
    }
}
