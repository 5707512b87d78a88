/*
 * Non-modal progress window with a message, an indeterminate bar and Close and Cancel buttons. The
 * running task calls setButtons, showError and finish to report its state. Both buttons only hide
 * the window, so it can be shown again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/** Shows that a task is running, and its error if it fails. Close and Cancel both hide it. */
public class ProgressDialog extends JDialog
{
    final JLabel messageLabel;
    final JProgressBar bar = new JProgressBar();
    final JButton closeButton = new JButton(StringUtil.tran("Close"));
    final JButton cancelButton = new JButton(StringUtil.tran("cancel"));

    public ProgressDialog(Component parent, String title, String message)
    {
        // Uses parent as the owner when it is a Window, otherwise its enclosing window.
        super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), title);
        messageLabel = new JLabel(message);
        // The bar moves without a value until finish() is called.
        bar.setIndeterminate(true);
        closeButton.addActionListener(e -> close());
        // The listener only hides the window; nothing here stops the running task.
        cancelButton.addActionListener(e -> close());
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.add(messageLabel, BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Uses a fixed size instead of pack(), so a long error message may be cut off.
        setSize(380, 140);
    }

    public void setButtons(boolean closeEnabled, boolean cancelEnabled)
    {
        closeButton.setEnabled(closeEnabled);
        cancelButton.setEnabled(cancelEnabled);
    }

    public void showError(String message)
    {
        // The red colour stays for the rest of the dialog's life.
        messageLabel.setForeground(Color.RED);
        messageLabel.setText(message);
    }

    public void finish()
    {
        bar.setIndeterminate(false);
        // Once the bar leaves indeterminate mode it shows full, marking the task as done.
        bar.setValue(bar.getMaximum());
    }

    public void close()
    {
        setVisible(false);
    }
}
