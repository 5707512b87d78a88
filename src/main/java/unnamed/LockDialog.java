/*
 * Modal dialog that collects lock settings: a scope from two radio buttons, an expiration date
 * from a day-stepping spinner, and an owner name. Callers read the package-visible result fields
 * after the dialog closes. OK stores the scope string, the owner text and the number of seconds
 * until the chosen date, then sets confirmed. Cancel or closing the window only disposes the
 * dialog, leaving the initial values. The owner field is prefilled from the selected entry's
 * existing lock, and the spinner starts seven days ahead.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import resources.bundle.StringUtil;

/**
 * A dialog for entering lock details (owner, scope, expiration).
 *
 * Expiration is set to 7 days from current date by default. The user can enter the
 * lock details on the dialog's form and press the <code>ok</code> or
 * <code>cancel</code> button to confirm or cancel the operation.
 */
public final class LockDialog extends JDialog
{
    /**
     * Result fields keep these initial values unless OK is pressed; confirmed is true only in that
     * case.
     */
    int expirationSeconds = Integer.MAX_VALUE;
    String lockOwner = "";
    String lockScope = "shared";
    boolean confirmed = false;

    // ---------------------------------------------
    // Variables declaration
    // ---------------------------------------------

    private ButtonGroup scopeGroup = new ButtonGroup();
    private JButton cancelButton;
    private JButton okButton;
    private JLabel ownerLabel;
    private JLabel scopeLabel;
    private JLabel expirationLabel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    JRadioButton exclusiveButton;
    private JRadioButton shareButton;
    JSpinner expirationSpinner;
    JTextField ownerField;
    // End of variables declaration

    public LockDialog(Frame parent, DirectoryEntry selectedItem)
    {
        // The true flag makes the dialog modal, so showing it blocks the caller until dispose
        // runs.
        super(parent, StringUtil.tran("Lock"), true);

        formPanel = new JPanel();
        scopeLabel = new JLabel();
        exclusiveButton = new JRadioButton();
        shareButton = new JRadioButton();
        expirationLabel = new JLabel();
        ownerLabel = new JLabel();
        ownerField = new JTextField();
        expirationSpinner = new JSpinner();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        formPanel.setLayout(new GridBagLayout());

        // Labels come straight from the strings bundle, while the title goes through
        // StringUtil.tran. A key missing from the bundle makes getString throw
        // MissingResourceException.
        ResourceBundle strings = ResourceBundle.getBundle("resources/bundle/strings");

        scopeLabel.setText(strings.getString("Scope"));
        // The form has three rows. The scope label and both radio buttons share row 0; the
        // expiration and owner rows follow. Labels are right-aligned in column 0, and each input
        // spans columns 1 and 2 and stretches horizontally.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(scopeLabel, gridBagConstraints);

        // One ButtonGroup makes the two radio buttons mutually exclusive, and exclusive starts
        // selected.
        scopeGroup.add(exclusiveButton);
        exclusiveButton.setSelected(true);
        exclusiveButton.setText(strings.getString("Exclusive"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(exclusiveButton, gridBagConstraints);

        scopeGroup.add(shareButton);
        shareButton.setText(strings.getString("Share"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(shareButton, gridBagConstraints);

        expirationLabel.setText(strings.getString("Expiration"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(expirationLabel, gridBagConstraints);

        ownerLabel.setText(strings.getString("Owner"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(ownerLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(ownerField, gridBagConstraints);

        // The model steps by one day per arrow click and has no minimum or maximum. Its initial
        // date is replaced further down.
        expirationSpinner.setModel(new SpinnerDateModel(new Date(1308240100480L), null, null,Calendar.DAY_OF_MONTH));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        formPanel.add(expirationSpinner, gridBagConstraints);

        getContentPane().add(formPanel, BorderLayout.CENTER);

        okButton.setText(strings.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                // Only this handler writes the result fields, and it reads every field from the
                // form at the moment OK is pressed.
                if (exclusiveButton.isSelected())
                {
                  lockScope = "exclusive";
                }
                else
                {
                  lockScope = "shared";
                }
                lockOwner = ownerField.getText();
                Date d = (Date) expirationSpinner.getValue();

                // calculate expirationSeconds
                expirationSeconds = (int)((d.getTime()-System.currentTimeMillis())/1000);
                confirmed = true;
                dispose();
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText(strings.getString("cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                // Cancel does not touch confirmed or the result fields.
                dispose();
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The setSize call below overrides this packed size, so the dialog always opens at 300 by
        // 200 pixels.
        pack();

        // The default expiration is the current time plus seven days, using the default calendar.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 7);
        expirationSpinner.setValue(c.getTime());

        // Only the owner is taken from an existing lock; scope and expiration keep the dialog's
        // defaults.
        if (selectedItem != null && selectedItem.getLock() != null)
        {
          ownerField.setText(selectedItem.getLock().getOwner());
        }

        expirationSpinner.requestFocus();

        setSize(300, 200);
        // The parent must be a JFrame because of this cast.
        UiUtils.centerOnParent((JFrame)parent, this);

    }

}
