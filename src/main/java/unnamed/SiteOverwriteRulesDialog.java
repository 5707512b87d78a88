/*
 * Shows the overwrite rules from user preferences in a scrollable list, with the default rule's
 * name added to the window title. The OK button only disposes the dialog; nothing is edited or
 * saved here.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import resources.bundle.StringUtil;

/** Shows the overwrite rules that sites use, and which of them is the default. */
final class SiteOverwriteRulesDialog extends JDialog
{
    SiteOverwriteRulesDialog(JFrame owner, boolean modal, Object site)
    {
        super(owner, StringUtil.tran("Site Overwrite Rules"), modal);
        UserPreferences prefs = UserPreferences.getInstance();
        // The list holds an array copied from the rules at construction, so rules changed
        // afterwards are not shown.
        JList rules = new JList(prefs.getOverwriteRules().toArray());
        JButton closeButton = new JButton(StringUtil.tran("ok"));
        closeButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        getContentPane().add(new JScrollPane(rules), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // This runs after super has set the translated title, so the result reads as title, " -
        // Default: " and the rule name.
        setTitle(getTitle() + " - " + StringUtil.tran("Default") + ": " + prefs.getDefaultRuleName());
        setSize(400, 250);
    }
}
