/*
 * Builds one titled row of controls for a bucket's access logging: an Enabled box, a combo of
 * bucket names as the target, a prefix field and Save. setLogging copies a status into the
 * controls and getLogging reads them back. Save opens a Session for the given account, sends the
 * bucket's logging status and closes the session again.
 */
package unnamed;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/** A bucket's access logging: on or off, target bucket and prefix; Save sends it to the service. */
public class BucketLoggingPanel extends JPanel
{
    final JCheckBox enabledCheck;
    final JComboBox targetCombo;
    final JTextField prefixField = new JTextField(12);
    final JButton saveButton = new JButton(StringUtil.tran("Save"));
    private final String bucket;

    public BucketLoggingPanel(final PropertyFactory account, String title, String[] buckets, final String bucket)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        this.bucket = bucket;
        setBorder(BorderFactory.createTitledBorder(title));
        enabledCheck = new JCheckBox(StringUtil.tran("Enabled"));
        // A null list of bucket names gives an empty combo rather than failing.
        targetCombo = new JComboBox(buckets == null ? new String[0] : buckets);
        add(enabledCheck);
        add(new JLabel(StringUtil.tran("Target Bucket")));
        add(targetCombo);
        add(new JLabel(StringUtil.tran("Prefix")));
        add(prefixField);
        add(saveButton);
        saveButton.addActionListener(e -> save(account));
    }

    public void setLogging(LoggingStatus status)
    {
        // A null or disabled status only clears the box; the target and prefix keep whatever they
        // showed before.
        boolean on = status != null && status.isLoggingEnabled();
        enabledCheck.setSelected(on);
        if (on)
        {
            targetCombo.setSelectedItem(status.targetBucket);
            prefixField.setText(status.logPrefix);
        }
    }

    LoggingStatus getLogging()
    {
        // An unchecked box is sent as a status with null target and prefix.
        return enabledCheck.isSelected() ? new S3LoggingStatus((String) targetCombo.getSelectedItem(), prefixField.getText())
            : new S3LoggingStatus(null, null);
    }

    private void save(PropertyFactory account)
    {
        Session session = Session.open(account);
        // When Session.open gives null, nothing is sent.
        if (session != null)
        {
            try
            {
                session.setLoggingStatus(bucket, getLogging());
            }
            finally
            {
                // Closed in finally, so the session is released even when sending the status
                // throws.
                session.close();
            }
        }
    }
}
