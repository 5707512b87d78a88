/*
 * Shows a modal dialog that collects a user name, a password and an HTTPS choice, with an optional
 * host row, and reports how it was closed through the public result field. The constructor builds
 * the components, hides the host row, then sizes and centres the dialog on its frame. Because the
 * dialog is modal, setVisible(true) blocks until a button or the window's close box disposes it.
 * OK sets result to 0 before disposing. Cancel and the close box only dispose, leaving result at
 * 2. The name and password labels can be replaced after construction.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class LoginDialog extends JDialog
{
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel fieldsPanel;
    private JLabel hostLabel;
    public JTextField hostField;
    private JButton okButton;
    public JCheckBox httpsCheckBox;
    public JLabel messageLabel;
    private JLabel passwordLabel;
    private JPasswordField passwordField;
    private JLabel userNameLabel;
    private JTextField userNameField;
    /**
     * 2 means not confirmed; only the OK button changes it, to 0.
     */
    public int result = 2;

    public LoginDialog(final JFrame myFrame, final String title) {
        // The title is the given title, a space, then the translated "Wizard"; true makes the
        // dialog modal.
        super( myFrame, new StringBuilder().append( title ).append( ' ' ).append( StringUtil.tran( "Wizard" ) ).toString(), true );
        initComponents();
        // The host row is hidden by default; setHostFieldsVisible(true) shows it.
        setHostFieldsVisible( false );
        // Runs after the pack at the end of initComponents, so this fixed 500 by 200 size replaces
        // the packed size.
        setSize( 500, 200 );
        UiUtils.centerOn( myFrame, this );
    }

    private void initComponents() {
        fieldsPanel = new JPanel();
        userNameLabel = new JLabel();
        passwordLabel = new JLabel();
        userNameField = new JTextField();
        passwordField = new JPasswordField();
       httpsCheckBox = new JCheckBox();
        messageLabel = new JLabel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        ResourceBundle bundle;
        // Closing the window disposes without touching result, so it reads the same as Cancel.
        setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

        fieldsPanel.setLayout( new GridBagLayout() );

        // Label texts come from the strings bundle under keys User_Name, Password, Host, ok and
        // cancel; a missing key makes getString throw MissingResourceException.
        bundle = ResourceBundle.getBundle( "resources/bundle/strings" );
        userNameLabel.setText( bundle.getString( "User_Name" ) );
        
        GridBagConstraints constraints2;
        constraints2 = new GridBagConstraints();
        // Column 0 holds right-aligned labels and column 1 the fields: row 1 is the user name, row
        // 2 the password, row 3 the HTTPS box and row 4 the message label, each cell with 3-pixel
        // insets.
        constraints2.gridx = 0;
        
        constraints2.gridy = 1;
        constraints2.anchor = GridBagConstraints.EAST;
        constraints2.insets.bottom = 3;
        constraints2.insets.top = 3;
        constraints2.insets.right = 3;
        constraints2.insets.left = 3;
        fieldsPanel.add( userNameLabel, constraints2 );

        passwordLabel.setText( bundle.getString( "Password" ) );
        GridBagConstraints constraints1;
        constraints1 = new GridBagConstraints();
        constraints1.gridx = 0;
        
        constraints1.gridy = 2;
        constraints1.anchor = GridBagConstraints.EAST;
        constraints1.insets.bottom = 3;
        constraints1.insets.top = 3;
        constraints1.insets.right = 3;
        constraints1.insets.left = 3;
        fieldsPanel.add( passwordLabel, constraints1 );

        userNameField.setColumns( 15 );
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // ipadx adds to a component's minimum width, so the password field (120) is padded more
        // than the user name field (70).
        constraints.ipadx = 70;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.bottom = 3;
        constraints.insets.top = 3;
        constraints.insets.right = 3;
        constraints.insets.left = 3;
        fieldsPanel.add( userNameField, constraints );

        GridBagConstraints constraints3;
        constraints3 = new GridBagConstraints();
        constraints3.gridx = 1;
       
        constraints3.gridy = 2;
        constraints3.fill = GridBagConstraints.HORIZONTAL;
        constraints3.ipadx = 120;
        constraints3.anchor = GridBagConstraints.NORTHWEST;
        constraints3.insets.bottom = 3;
        constraints3.insets.top = 3;
        constraints3.insets.right = 3;
        constraints3.insets.left = 3;
        fieldsPanel.add( passwordField, constraints3 );

        // HTTPS starts selected, so a user who does not touch it gets a secure connection choice.
        httpsCheckBox.setSelected( true );
        httpsCheckBox.setText( "HTTPS" );
        GridBagConstraints constraints4;
        constraints4 = new GridBagConstraints();
        constraints4.gridx = 0;
        constraints4.gridy = 3;
        // Spans both columns so the box sits under label and field alike.
        constraints4.gridwidth = 2;
        constraints4.anchor = GridBagConstraints.WEST;
        constraints4.insets.bottom = 3;
        constraints4.insets.top = 3;
        constraints4.insets.right = 3;
        constraints4.insets.left = 3;
        fieldsPanel.add( httpsCheckBox, constraints4 );

       
        GridBagConstraints constraints5;
        constraints5 = new GridBagConstraints();
        constraints5.gridx = 0;
        constraints5.gridy = 4;
        constraints5.gridwidth = 2;
        // The message label stretches across both columns, so longer messages use the full width.
        constraints5.fill = GridBagConstraints.HORIZONTAL;
        constraints5.insets.bottom = 3;
        constraints5.insets.top = 3;
        constraints5.insets.right = 3;
        constraints5.insets.left = 3;
        fieldsPanel.add( messageLabel, constraints5 );

        
        hostLabel.setText( bundle.getString( "Host" ) );
        GridBagConstraints constraints6;
        constraints6 = new GridBagConstraints();
        // The host label and field keep the RELATIVE defaults for gridx and gridy, so their cells
        // are placed relative to the components added before them rather than a fixed row.
        constraints6.anchor = GridBagConstraints.EAST;
        constraints6.insets.bottom = 3;
        constraints6.insets.top = 3;
        constraints6.insets.right = 3;
        constraints6.insets.left = 3;
        fieldsPanel.add( hostLabel, constraints6 );
        GridBagConstraints constraints7;
        constraints7 = new GridBagConstraints();
        constraints7.fill = GridBagConstraints.HORIZONTAL;
        constraints7.insets.bottom = 3;
        constraints7.insets.top = 3;
        constraints7.insets.right = 3;
        constraints7.insets.left = 3;
        fieldsPanel.add( hostField, constraints7 );

        getContentPane().add( fieldsPanel, BorderLayout.CENTER );

        okButton.setText( bundle.getString( "ok" ) );
        okButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( final ActionEvent paramActionEvent )
                {
                    // 0 marks confirmation; dispose ends the modal wait in the caller.
                    result = 0;
                    dispose();
                }
            });
        buttonPanel.add( okButton );

        cancelButton.setText( bundle.getString( "cancel" ) );
        cancelButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( final ActionEvent paramActionEvent )
                {
                    // Leaves result at its initial 2.
                    dispose();
                }
            });
        buttonPanel.add( cancelButton );

        getContentPane().add( buttonPanel, BorderLayout.SOUTH );
        // Packs to preferred sizes before the constructor applies its fixed size.
        pack();
    }

    public final void setHostFieldsVisible( final boolean paramBoolean ) {
        hostLabel.setVisible( paramBoolean );
        hostField.setVisible( paramBoolean );
    }

    public final void setUserNameLabel( final String paramString ) {
        userNameLabel.setText( paramString );
    }

    public final void setPasswordLabel( final String paramString ) {
        passwordLabel.setText( paramString );
    }

    public final String getUserName() {
        // The user name is trimmed, so "  bob " becomes "bob"; the password below is returned as
        // typed, without trimming.
        return userNameField.getText().trim();
    }

    
    public final String getPassword() {
        // Builds a new String from the char array returned by the password field.
        return new String( passwordField.getPassword() );
    }

}
