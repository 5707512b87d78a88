/*
 * Edits one overwrite rule in a small dialog. The caller passes the current rule list and the rule
 * being edited, or null for a new one. When the dialog closes, it reads accepted and rule.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Edits one overwrite rule: a name and an action. OK refuses an empty name and a name that
 * another rule in the list already has; on success rule holds the result and accepted is true.
 */
final class OverwriteRuleDialog extends JDialog
{
    /**
     * Stays false when the user cancels or closes the window, so rule should be read only when
     * this is true.
     */
    boolean accepted = false;
    Rule rule;

    final JTextField nameField = new JTextField(20);
    final JComboBox actionCombo = new JComboBox(Rule.ACTIONS);
    final JButton okButton = new JButton(StringUtil.tran("ok"));

    /**
     * When oldRule is null, the dialog starts with an empty name and the combo's first action.
     * Elements of rules are cast to Rule, so the list must hold only Rule objects.
     */
    OverwriteRuleDialog(JDialog owner, boolean modal, final List rules, final Rule oldRule)
    {
        super(owner, StringUtil.tran("Overwrite Rule"), modal);
        if (oldRule != null)
        {
            nameField.setText(oldRule.getName());
            actionCombo.setSelectedItem(oldRule.action);
        }
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(StringUtil.tran("Name")));
        fields.add(nameField);
        fields.add(new JLabel(StringUtil.tran("Action")));
        fields.add(actionCombo);
        JButton cancelButton = new JButton(StringUtil.tran("cancel"));
        okButton.addActionListener(e -> {
            String name = nameField.getText().trim();
            // A clash with any other rule blanks the name, so one empty-name message covers both
            // cases. oldRule is skipped by identity, so keeping its own name passes. For example,
            // renaming "a" to "b" while another rule is named "b" gives "" and the message.
            for (int i = 0; i < rules.size(); i++)
            {
                Rule other = (Rule) rules.get(i);
                if (other != oldRule && other.getName().equals(name))
                {
                    name = "";
                }
            }
            if (name.length() == 0)
            {
                JOptionPane.showMessageDialog(this, StringUtil.tran("Please enter a new rule name"));
                return;
            }
            // A new Rule is built and oldRule is left as it was; replacing it in the list is up to
            // the caller.
            rule = new Rule(name, (String) actionCombo.getSelectedItem());
            accepted = true;
            dispose();
        });
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // Centering comes after pack() so the dialog's final size is known.
        UiUtils.centerDialog(owner, this);
    }
}
