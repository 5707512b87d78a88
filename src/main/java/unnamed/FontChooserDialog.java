/*
 * A modal dialog that edits font family, size, bold and italic as Swing text attributes. Callers
 * load the current attributes with setAttributes, show the dialog, which OK or Cancel disposes,
 * and then read getAttributes. OK replaces the stored set with a new one built from the fields,
 * while Cancel keeps whatever setAttributes stored.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import resources.bundle.StringUtil;

/**
 * Picks a font family, size, bold and italic from the static lists. getAttributes gives the
 * choice after OK, and the attributes set before after Cancel.
 */
final class FontChooserDialog extends JDialog
{
    /**
     * Shared by all dialogs and read by the combo initialisers when each dialog is constructed, so
     * they have to be filled before that.
     */
    static String[] fontFamilies;
    static String[] fontSizes;

    final JComboBox familyCombo = new JComboBox(fontFamilies);
    final JComboBox sizeCombo = new JComboBox(fontSizes);
    final JCheckBox boldCheck = new JCheckBox(StringUtil.tran("Bold"));
    final JCheckBox italicCheck = new JCheckBox(StringUtil.tran("Italic"));
    final JButton okButton = new JButton(StringUtil.tran("ok"));
    private SimpleAttributeSet attributes = new SimpleAttributeSet();

    FontChooserDialog(JFrame owner)
    {
        super(owner, StringUtil.tran("Font"), true);
        // Editable so that a size missing from the list can be typed in.
        sizeCombo.setEditable(true);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(familyCombo);
        fields.add(sizeCombo);
        fields.add(boldCheck);
        fields.add(italicCheck);
        JButton cancelButton = new JButton(StringUtil.tran("cancel"));
        okButton.addActionListener(e -> {
            SimpleAttributeSet chosen = new SimpleAttributeSet();
            StyleConstants.setFontFamily(chosen, (String) familyCombo.getSelectedItem());
            // The size of the attributes held before OK is passed as the default for a typed size
            // that cannot be read as a number.
            StyleConstants.setFontSize(chosen, ParseUtils.parseIntOrDefault(String.valueOf(sizeCombo.getSelectedItem()), StyleConstants.getFontSize(attributes)));
            StyleConstants.setBold(chosen, boldCheck.isSelected());
            StyleConstants.setItalic(chosen, italicCheck.isSelected());
            attributes = chosen;
            dispose();
        });
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        UiUtils.centerDialog(owner, this);
    }

    void setAttributes(SimpleAttributeSet attributes)
    {
        this.attributes = attributes;
        familyCombo.setSelectedItem(StyleConstants.getFontFamily(attributes));
        // Selected as a string because the size list holds strings.
        sizeCombo.setSelectedItem(String.valueOf(StyleConstants.getFontSize(attributes)));
        boldCheck.setSelected(StyleConstants.isBold(attributes));
        italicCheck.setSelected(StyleConstants.isItalic(attributes));
    }

    AttributeSet getAttributes()
    {
        return attributes;
    }
}
