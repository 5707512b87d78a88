/*
 * Presents a modal, tabbed settings dialog that copies the UserPreferences singleton and the
 * logging properties file into Swing controls, lets the user edit them, and writes them back when
 * OK is pressed. The constructor reads the log configuration first, builds every tab in buildUi,
 * then wires listeners and finally calls loadSettings, so controls are filled only after all their
 * listeners exist. Several controls are working copies that OK commits: the overwriteRules list,
 * defaultRuleName, the queue colour list model, the colour swatches' backgrounds and the fonts of
 * the two font buttons. Combo boxes are mapped to stored integers by index, often shifted by one,
 * so the order of the static option arrays is part of the saved format. Cancel only disposes the
 * dialog, so nothing edited reaches the preferences.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Modal options dialog that is also the ActionListener for the OK, Cancel and Help buttons;
 * everything else is handled by anonymous listeners created in buildUi and initListeners.
 */
public class GlobalOptionsDialog extends JDialog implements ActionListener {
   static Log LOG = LogFactory.getLog(GlobalOptionsDialog.class);

   /**
    * Case-conversion labels for uploads; the selected index plus one is what gets stored, so
    * "Uppercase" at index 2 is saved as 3, and loadSettings subtracts one on the way back in.
    */
   private static String[] uploadCaseOptions = new String[] { StringUtil.tran("Dont_convert"), StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"), 
	   StringUtil.tran("First_Letter_Uppercase") };
   /**
    * Same labels and the same index-plus-one mapping as uploadCaseOptions, kept as a separate
    * array for the download combo.
    */
   private static String[] downloadCaseOptions = new String[] { StringUtil.tran("Dont_convert"), StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"),
	   StringUtil.tran("First_Letter_Uppercase") };
   /**
    * Certificate-verification choices; unlike most combos here the selected index is stored
    * unshifted, giving 0, 1 or 2.
    */
   private static String[] certVerifyOptions = new String[] {StringUtil.tran("Allow All"), StringUtil.tran("Default"), StringUtil.tran("Strict")};
   
   public static final String[] proxyTabNames = new String[] {StringUtil.tran("Proxy_Server_List"), StringUtil.tran("Status")};

   /**
    * Column headers of the event table; the apply methods and the selection listener address
    * columns by position, so 1 is the sound path, 2 the trigger command and 3 its parameters.
    */
   private static String[] eventColumnNames = new String[] {StringUtil.tran("Event"), StringUtil.tran("Sound"),
			StringUtil.tran("Trigger_Command"), StringUtil.tran("Parameters")};

   /**
    * Entry 0 is what the editable max-logins combo shows when the stored limit is zero or less, or
    * Integer.MAX_VALUE; the numeric entries are plain text parsed back on OK.
    */
   private static String[] connectionLimitOptions = new String[] { StringUtil.tran("Unlimited"), "1", "2", "3", "4" };
   /**
    * Default-permission choices, saved as a short equal to the selected index plus one, so "from
    * Parent" at index 1 becomes 2.
    */
   private static String[] permissionOptions = new String[] { StringUtil.tran("No Inheritance"), 
	   StringUtil.tran("from Parent"), StringUtil.tran("from Source") + " (FXP)", StringUtil.tran("Default Permission") };
   /**
    * Transfer-type choices mapped to stored values 1 to 3 through index plus one.
    */
   private static String[] transferTypeOptions = new String[] { StringUtil.tran("Auto_Detect"), StringUtil.tran("Binary"), StringUtil.tran("ASCII") };
   /**
    * Connection modes stored as index plus one, so PASV is 1 and PORT is 2.
    */
   private static String[] connectionModeOptions = new String[] { "PASV", "PORT" };
   /**
    * Anti-idle command choices; the selected index itself is stored, so "Random" is saved as 4.
    */
   private static String[] antiIdleCommands = new String[] {"NOOP", "PWD", "LIST", "CWD .", StringUtil.tran("Random")};
   /**
    * Drag-and-drop actions stored by index; loadSettings falls back to index 1 when the stored
    * value is past the end of this list.
    */
   private static String[] dragDropOptions = new String[] { StringUtil.tran("Queue"), StringUtil.tran("Transfer") };
   /**
    * Remote double-click actions stored by index; an out-of-range stored value selects index 2 on
    * load.
    */
   private static String[] remoteDoubleClickOptions = new String[] { StringUtil.tran("Queue"), StringUtil.tran("Transfer")
										     , StringUtil.tran("nothing") };
   /**
    * Local double-click actions stored by index; this list has one more entry than the remote one,
    * and an out-of-range stored value selects index 3 on load.
    */
   private static String[] localDoubleClickOptions = new String[] { StringUtil.tran("Queue") ,
										StringUtil.tran("Transfer") ,
										   StringUtil.tran("nothing") ,
										   StringUtil.tran("Open") };
   /**
    * Display order of tab positions; the switch statements in loadSettings and actionPerformed
    * translate between these indices and stored placement codes, which do not follow the same
    * order.
    */
   private static String tabPositionOptions[] = new String[] {StringUtil.tran("Top"), StringUtil.tran("Left"), StringUtil.tran("Right"), StringUtil.tran("Bottom")};
	/**
	 * java.util.logging level names; the selected one is written unchanged to the ".level"
	 * property of the log configuration.
	 */
	private static String[] logLevelOptions = new String[] {"SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST"};
	
   /**
    * Holds 40 Color objects, one per queue thread, filled by loadSettings and edited in place by
    * queueColorClicked until OK copies them into the preferences.
    */
   DefaultListModel colorListModel = new DefaultListModel();
   /**
    * Created in the constructor before buildUi, because buildUi installs it on retryDelaySpinner.
    */
   private SpinnerNumberModel retryDelayModel = null;
   /**
    * Passed to TabbedPaneBinder.bind in initListeners together with the tab pane.
    */
   private SettingsTabListener tabChangeHandler = new SettingsTabListener(this);
	/**
	 * Parsed log configuration kept open for the dialog's lifetime so OK can update and rewrite
	 * it; it stays empty when the file could not be read.
	 */
	private PropertiesFile logConfig = new PropertiesFile();
	/**
	 * Whether the loaded "handlers" property mentioned the FileHandler class; OK compares the
	 * check box against it to decide whether the handlers value changed.
	 */
	private boolean fileLoggingEnabled = true;
	/**
	 * Raw "handlers" value as loaded; OK writes it back unchanged when the file-logging check box
	 * was not toggled, so any other handler names in it survive.
	 */
	private String fileHandlerClass = "java.util.logging.FileHandler";
	/**
	 * These four fields hold the values read from the log configuration, or the defaults shown
	 * here when it could not be read; OK compares the controls against them to decide whether the
	 * file must be rewritten.
	 */
	private String logFilePattern = AppPaths.defaultLogPattern;
	private String formatterClass = "java.util.logging.SimpleFormatter";
	private String logLevel = "INFO";
	private int logFileLimit = 50000;
	/**
	 * Static cache shared by every dialog instance; the locale combo is filled in this array's
	 * order, and OK turns the selected combo index back into a Locale by indexing into it.
	 */
	private static Locale[] availableLocales = null;
	/**
	 * Static cache with the same role for the look-and-feel combo: combo index and array index
	 * must stay aligned.
	 */
	private static UIManager.LookAndFeelInfo[] installedLookAndFeels = null;
	/**
	 * Set during OK only when the chosen look-and-feel class differs from the saved one; it gates
	 * the live UI switch at the end of actionPerformed.
	 */
	private boolean lookAndFeelChanged = false;
   
	/**
	 * Working list of overwrite rules shared by reference with the table model and the rule editor
	 * dialog; loadSettings fills it from the preferences and OK copies it back.
	 */
	List overwriteRules = new Vector();
	/**
	 * Name of the rule marked as default; cleared when that rule is deleted and saved with the
	 * rules on OK.
	 */
	String defaultRuleName = null;

   JButton soundBrowseButton;
   private JButton cancelButton;
   JButton diffBrowseButton;
   JButton diffHintButton;
   private JButton editorHintButton;
   JButton commandBrowseButton;
   private JButton overwriteRulesButton;
   private JButton helpButton;
   private JButton logFontButton;
   JButton editorBrowseButton;
   private JButton okButton;
   JButton startupDirBrowseButton;
   JButton logFileBrowseButton;
   private JButton triggerHintButton;
   private JButton playButton;
   private JButton addButton;
   JButton deleteButton;
   JButton editButton;
   private JButton makeDefaultButton;
   private JButton commandHintButton;
   private JButton tableFontButton;
   JButton triggerBrowseButton;
   private JCheckBox autoRefreshCheck;
   private JCheckBox checkUpdateCheck;
   private JCheckBox enableSoundCheck;
   private JCheckBox showTabsCheck;
   private JCheckBox fileLoggingCheck;
   private JCheckBox obeyDownloadLimitCheck;
   private JCheckBox obeyGlacierLimitCheck;
   private JCheckBox obeyUploadLimitCheck;
   JCheckBox antiIdleCheck;
   private JCheckBox showLocalHiddenCheck;
   private JCheckBox showRemoteHiddenCheck;
   JCheckBox closeIdleCheck;
   private JCheckBox targzCheck;
   private JCheckBox bundleWindowCheck;
   private JCheckBox enableTriggerCheck;
   private JCheckBox bigIconsCheck;
   private JCheckBox systemIconsCheck;
   private JCheckBox verifyCrcCheck;
   JComboBox antiIdleCommandCombo;
   private JComboBox connectionModeCombo;
   private JComboBox localDoubleClickCombo;
   private JComboBox remoteDoubleClickCombo;
   private JComboBox downloadCaseCombo;
   private JComboBox dragDropCombo;
   private JComboBox keymapCombo;
   private JComboBox localeCombo;
   private JComboBox logLevelCombo;
   private JComboBox lookAndFeelCombo;
   private JComboBox maxLoginsCombo;
   private JComboBox defaultPermissionCombo;
   private JComboBox serverEncodingCombo;
   private JComboBox tabPositionCombo;
   private JComboBox transferModeCombo;
   private JComboBox uploadCaseCombo;
   private JComboBox certVerifyCombo;
   private JComboBox viewerOptionCombo;
   private JLabel startupDirLabel;
   private JLabel activeIpLabel;
   private JLabel activePortLabel;
   private JLabel secondsLabel;
   private JLabel everyLabel;
   private JLabel ioBlockLabel;
   private JLabel downloadLabel;
   private JLabel uploadLabel;
   private JLabel commandColorLabel;
   private JLabel concurrentTransfersLabel;
   private JLabel retryCountLabel;
   private JLabel retryDelayLabel;
   private JLabel connectTimeoutLabel;
   private JLabel connectionModeLabel;
   private JLabel diffMergeLabel;
   private JLabel diffCommandLabel;
   private JLabel diffParamsLabel;
   private JLabel kbPerSecondLabel;
   private JLabel commandFieldLabel;
   private JLabel editorCommandLabel;
   private JLabel commandParamsLabel;
   private JLabel emailLabel;
   private JLabel errorColorLabel;
   private JLabel fileLabel;
   private JLabel infoLabel;
   private JLabel profileLabel;
   private JLabel lookFeelLabel;
   private JLabel leftReplyColorLabel;
   private JLabel localeLabel;
   private JLabel logBackgroundLabel;
   private JLabel backgroundColorSwatch;
   private JLabel commandColorSwatch;
   private JLabel rightReplyColorSwatch;
   private JLabel logFileLabel;
   private JLabel errorColorSwatch;
   private JLabel infoColorSwatch;
   private JLabel logLevelLabel;
   private JLabel leftReplyColorSwatch;
   private JLabel fontsLabel;
   private JLabel timeLabel;
   private JLabel maxLoginsLabel;
   private JLabel commandLabel;
   private JLabel parametersLabel;
   private JLabel fileOnLocalLabel;
   private JLabel onPaneLabel;
   private JLabel fileOnRemoteLabel;
   private JLabel spacerLabel;
   private JLabel permissionLabel;
   private JLabel queueRetryLabel;
   private JLabel rightReplyLabelGrid;
   private JLabel multipartSizeLabel;
   private JLabel serverEncodingLabel;
   private JLabel newShellCommandLabel;
   private JLabel ioBlockSpacerLabel;
   private JLabel soundLabel;
   private JLabel minsIdleLabel;
   private JLabel tabPositionLabel;
   private JLabel tablesFontLabel;
   private JLabel tableBackgroundLabel;
   private JLabel tableBackgroundSwatch;
   private JLabel linkArchivesLabel;
   private JLabel linkArchivesSwatch;
   private JLabel toolbarLabel;
   private JLabel transferModeLabel;
   private JLabel triggerCommandLabel;
   private JLabel triggerParamsLabel;
   private JLabel kbPerSecondUploadLabel;
   private JLabel verifyServerCertLabel;
   private JLabel viewerOptionLabel;
   private JLabel whenStartsLabel;
   /**
    * Shows colorListModel through ColorListCellRenderer; a click opens a colour chooser for the
    * selected entry.
    */
   JList queueColorList;
   private JPanel buttonPanelEast;
   private JPanel buttonPanelWest;
   private JPanel togglesPanel;
   private JPanel antiIdlePanel;
   private JPanel behaviorTab;
   private JPanel behaviorOptionsPanel;
   private JPanel dialogButtonPanel;
   private JPanel connectionTab;
   private JPanel connectionOptionsPanel;
   private JPanel connectionContent;
   private JPanel displayTab;
   private JPanel displayContent;
   private JPanel displayLeftPanel;
   private JPanel displayLowerPanel;
   private JPanel doubleClickPanel;
   private JPanel dragDropPanel;
   private JPanel languagesSkinsPanel;
   private JPanel caseConversionPanel;
   private JPanel fontsPanel;
   private JPanel displayTopPanel;
   private JPanel generalOptionsPanel;
   private JPanel generalTab;
   private JPanel limitsPanel;
   private JPanel generalContent;
   private JPanel keymapsPanel;
   private JPanel logTextColorPanel;
   private JPanel commandOptionsPanel;
   private JPanel operationTab;
   private JPanel operationContent;
   private JPanel hiddenFilesPanel;
   private JPanel overwriteRulesPanel;
   private JPanel overwriteRulesButtonPanel;
   private JPanel overwriteRulesTablePanel;
   private JPanel queueColorsPanel;
   private JPanel glacierPanel;
   private JPanel soundTriggerTab;
   private JPanel soundTriggerContent;
   private JPanel soundParamsPanel;
   private JPanel soundTogglesPanel;
   private JPanel customizePanel;
   private JPanel tableColorPanel;
   private JPanel tableColorsContainer;
   private JPanel transferTab;
   private JPanel transferOptionsPanel;
   private JPanel transferBottomPanel;
   private JPanel transferContent;
   private JScrollPane colorListScrollPane;
   private JScrollPane overwriteRulesScrollPane;
   private JScrollPane logTableScrollPane;
   JSpinner antiIdleSecondsSpinner;
   /**
    * Despite its name this spinner holds the IO block size in KB; loadSettings divides the stored
    * byte count by 1024 and OK shifts it back left by 10.
    */
   private JSpinner speedLimitSpinner;
   private JSpinner retryDelaySpinner;
   private JSpinner connectRetrySpinner;
   private JSpinner retryCountSpinner;
   private JSpinner connectionLimitSpinner;
   private JSpinner downloadLimitSpinner;
   private JSpinner glacierLimitSpinner;
   private JSpinner logFileLimitSpinner;
   private JSpinner queueRetrySpinner;
   private JSpinner multipartSizeSpinner;
   JSpinner closeIdleSpinner;
   private JSpinner uploadLimitSpinner;
   /**
    * Tabs are added in this order, and other code depends on their indices: 0 General, 1
    * Connection, 2 Transfer, 3 S3/Glacier, 4 Operation, 5 Sound/Trigger, 6 Behavior, 7 Display.
    */
   JTabbedPane settingsTabs;
   JTable overwriteRulesTable;
   /**
    * The sound and trigger event table; each row is one event with its sound path, trigger command
    * and trigger parameters.
    */
   JTable logColorTable;
   private JTextField activePortRangeField;
   private JTextField activeIpField;
   JTextField diffCommandField;
   private JTextField diffParamsField;
   JTextField startupDirField;
   private JTextField emailField;
   JTextField commandField;
   private JTextField commandParamsField;
   JTextField logFileField;
   JTextField shellCommandField;
   private JTextField shellParamsField;
   JTextField soundPathField;
   JTextField triggerCommandField;
   JTextField triggerParamsField;

   /**
    * Fills the two static caches ahead of time; loadSettings fills them itself if they are still
    * null, so calling this first is optional.
    */
   public static void loadSystemInfo() {
      installedLookAndFeels = UIManager.getInstalledLookAndFeels();
      availableLocales = Locale.getAvailableLocales();
   }

   /**
    * Builds a modal dialog owned by parent. Order matters: the log settings and retryDelayModel
    * must exist before buildUi, and initListeners ends by loading preferences into the finished
    * controls.
    */
   public GlobalOptionsDialog(JFrame parent) {
      super(parent, StringUtil.tran("Global Options"), true);
	  final GlobalOptionsDialog thisDialog = this;
      FileInputStream in = null;
     
      // Reads the logging properties; any failure leaves the field defaults in place and only
      // shows a message.
      try {
         in = new FileInputStream(AppPaths.getLogConfigFile());
         logConfig = new PropertiesFile(in);
         
         fileHandlerClass = logConfig.getProperty("handlers", "java.util.logging.FileHandler");
         // A substring test, so a handlers list naming FileHandler alongside other handlers still
         // counts as file logging being on.
         if (fileHandlerClass.indexOf("java.util.logging.FileHandler") >= 0)
             fileLoggingEnabled = true;
         else
             fileLoggingEnabled = false;
         logFilePattern = logConfig.getProperty("java.util.logging.FileHandler.pattern", AppPaths.defaultLogPattern);
         logLevel = logConfig.getProperty(".level", "INFO");
         // Limit is the per-file size shown in the spinner; 50000 is used when the key is absent.
         logFileLimit = logConfig.getIntProperty("java.util.logging.FileHandler.limit", 50000);
         logConfig.getIntProperty("java.util.logging.FileHandler.count", 5);
		 formatterClass = logConfig.getProperty("java.util.logging.FileHandler.formatter", "java.util.logging.SimpleFormatter");
      }
      catch(Exception e) {
         // The dialog still opens after this message, and logConfig stays empty.
         JOptionPane.showMessageDialog(thisDialog, "Cannot load log config file.");
      }
      finally {
         // The stream is closed whether parsing succeeded or not; it is null only if opening the
         // file itself failed.
         if (in != null) {
            ConfigWriter.closeStream(in);
         }
      }

	  // Starts at the saved delay with a step of 1; the upper bound is 40 when proVersion is true
	  // and 1 otherwise, so without it the spinner can only hold 1.
	  this.retryDelayModel = new SpinnerNumberModel(UserPreferences.getInstance().getRetryDelay(), 1, AppContext.getInstance().proVersion ? 40 : 1, 1);

      // buildUi creates and lays out every control; initListeners then restricts features,
      // attaches handlers and loads values. The size set afterwards replaces the packed size.
      buildUi();
      initListeners();
      setSize(750, 450);
      UiUtils.centerDialog(parent, this);
   }

   /**
    * Selects index 3, the S3/Glacier tab; the interval argument is not used.
    */
   public final void showGlacierTab(int interval) {
      // Glacier
      this.settingsTabs.setSelectedIndex(3);
   }

   /**
    * Applies feature restrictions, wires the two tables and the text-field popups, binds the tab
    * pane, and finally loads the saved preferences into the controls.
    */
   private void initListeners() {
      if ("true".equals("false")) {
         this.checkUpdateCheck.setVisible(false);
      }

     // When proVersion is false, rule adding, retry delay, the speed-limit toggles and CRC
     // verification are disabled, and their captions get the PRO_PREFIX text in front.
     if (!AppContext.getInstance().proVersion) {
        this.addButton.setEnabled(false);
        this.addButton.setText(StringUtil.PRO_PREFIX + this.addButton.getText());
        
        this.retryDelaySpinner.setEnabled(false);
        this.concurrentTransfersLabel.setText(StringUtil.PRO_PREFIX + this.concurrentTransfersLabel.getText());
        
        this.obeyDownloadLimitCheck.setEnabled(false);
        this.obeyDownloadLimitCheck.setText(StringUtil.PRO_PREFIX + this.obeyDownloadLimitCheck.getText());
        this.obeyUploadLimitCheck.setEnabled(false);
        this.obeyUploadLimitCheck.setText(StringUtil.PRO_PREFIX + this.obeyUploadLimitCheck.getText());
        this.verifyCrcCheck.setEnabled(false);
        this.verifyCrcCheck.setText(StringUtil.PRO_PREFIX + this.verifyCrcCheck.getText());
     }

      // Mode 0 is single selection, so getSelectedRow identifies the one event being edited.
      this.logColorTable.setSelectionMode(0);
      ListSelectionModel logColorSelection;
	  logColorSelection = this.logColorTable.getSelectionModel();
      // Copies the selected row's three editable columns into the fields below the table and makes
      // them editable; a cleared selection (row -1) leaves the fields as they are.
      logColorSelection.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent ev) {
          int row = GlobalOptionsDialog.this.logColorTable.getSelectedRow();
          if (row >= 0) {
             // setText does not raise key events, so filling the fields here does not trigger the
             // key listeners that write back into the table.
             GlobalOptionsDialog.this.soundPathField.setText((String)GlobalOptionsDialog.this.logColorTable.getValueAt(row, 1));
             GlobalOptionsDialog.this.triggerCommandField.setText((String)GlobalOptionsDialog.this.logColorTable.getValueAt(row, 2));
             GlobalOptionsDialog.this.triggerParamsField.setText((String)GlobalOptionsDialog.this.logColorTable.getValueAt(row, 3));
             GlobalOptionsDialog.this.setTriggerFieldsEnabled(true);
          }
         }
      });
      logTableScrollPane.getViewport().setBackground(UserPreferences.getInstance().getListBackground());
      // One renderer instance is registered for every column class the overwrite-rules model
      // reports, so all cells are drawn by it.
      ColorCellRenderer renderer =  new ColorCellRenderer(this);
      for(int idx = 0; idx < this.overwriteRulesTable.getColumnCount(); ++idx) {
         this.overwriteRulesTable.setDefaultRenderer(this.overwriteRulesTable.getModel().getColumnClass(idx), renderer);
      }

      this.overwriteRulesTable.setSelectionMode(0);
      ListSelectionModel overwriteRulesSelection;
	  overwriteRulesSelection = this.overwriteRulesTable.getSelectionModel();
      // Edit and Delete follow whether a row is selected; the Make Default caption is reset
      // whenever a row becomes selected.
      overwriteRulesSelection.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent ev) {
            GlobalOptionsDialog.this.editButton.setEnabled(GlobalOptionsDialog.this.overwriteRulesTable.getSelectedRow() >= 0);
            GlobalOptionsDialog.this.deleteButton.setEnabled(GlobalOptionsDialog.this.overwriteRulesTable.getSelectedRow() >= 0);
            if (GlobalOptionsDialog.this.overwriteRulesTable.getSelectedRow() >= 0) {
               GlobalOptionsDialog.this.makeDefaultButton.setText(StringUtil.tran("Make_Default"));
               GlobalOptionsDialog.this.makeDefaultButton.setEnabled(true);
            } else {
               GlobalOptionsDialog.this.makeDefaultButton.setEnabled(false);
            }
         }
      });
      this.overwriteRulesScrollPane.getViewport().setBackground(UserPreferences.getInstance().getListBackground());

      // actionPerformed acts only on the Cancel and OK sources, so help clicks pass through it
      // unchanged; showHelp is reached through the separate listener added in buildUi.
      this.helpButton.addActionListener(this);
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      // Each free-text field gets its own TextFieldPopupListener bound to that field.
      this.emailField.addMouseListener(new TextFieldPopupListener(this.emailField));
      this.logFileField.addMouseListener(new TextFieldPopupListener(this.logFileField));
      this.startupDirField.addMouseListener(new TextFieldPopupListener(this.startupDirField));
      this.shellCommandField.addMouseListener(new TextFieldPopupListener(this.shellCommandField));
      this.shellParamsField.addMouseListener(new TextFieldPopupListener(this.shellParamsField));
      this.commandField.addMouseListener(new TextFieldPopupListener(this.commandField));
      this.commandParamsField.addMouseListener(new TextFieldPopupListener(this.commandParamsField));
      this.soundPathField.addMouseListener(new TextFieldPopupListener(this.soundPathField));
      this.triggerCommandField.addMouseListener(new TextFieldPopupListener(this.triggerCommandField));
      this.triggerParamsField.addMouseListener(new TextFieldPopupListener(this.triggerParamsField));
      TabbedPaneBinder.bind(this.settingsTabs, this.tabChangeHandler, 1);
      
      // Called last so every listener and the enabling rules above are already in place when
      // values arrive.
      loadSettings(UserPreferences.getInstance());
   }

   /**
    * Creates every control, then lays out the eight tabs and the button row. GridBagConstraints
    * numbers follow the library constants: fill 2 is HORIZONTAL, anchor 13 is EAST and anchor 17
    * is WEST.
    */
   private void buildUi() {
      this.settingsTabs = new JTabbedPane();
      this.generalTab = new JPanel();
      this.generalContent = new JPanel();
      this.generalOptionsPanel = new JPanel();
      this.emailField = new JTextField();
      this.emailLabel = new JLabel();
      this.logFileField = new JTextField();
      this.logFileLabel = new JLabel();
      this.logFileBrowseButton = new JButton();
      this.logLevelLabel = new JLabel();
      this.fileLoggingCheck = new JCheckBox();
      this.ioBlockSpacerLabel = new JLabel();
      this.logLevelCombo = new JComboBox();
      this.logFileLimitSpinner = new JSpinner();
      this.showTabsCheck = new JCheckBox();
      this.whenStartsLabel = new JLabel();
      this.startupDirField = new JTextField();
      this.startupDirLabel = new JLabel();
      this.startupDirBrowseButton = new JButton();
      this.checkUpdateCheck = new JCheckBox();
      this.limitsPanel = new JPanel();
      this.connectionLimitSpinner = new JSpinner();
      this.retryCountSpinner = new JSpinner();
      this.connectRetrySpinner = new JSpinner();
      this.retryDelaySpinner = new JSpinner();
      this.connectTimeoutLabel = new JLabel();
      this.retryDelayLabel = new JLabel();
      this.retryCountLabel = new JLabel();
      this.concurrentTransfersLabel = new JLabel();
      this.connectionTab = new JPanel();
      this.connectionContent = new JPanel();
      this.connectionOptionsPanel = new JPanel();
      this.connectionModeLabel = new JLabel();
      this.connectionModeCombo = new JComboBox();
      this.serverEncodingLabel = new JLabel();
      // The charset name set is cached in AppContext after the first dialog, sparing later dialogs
      // the lookup of available charsets.
      if (AppContext.charsetNames == null) {
	  AppContext.charsetNames = Charset.availableCharsets().keySet();
      }
      // Copies the set into an array in iteration order; the same array backs both the server
      // encoding combo and the viewer option combo, so it must be built before either.
      Iterator i = AppContext.charsetNames.iterator();
      int n = 0;
      String[] charsetArray = new String[AppContext.charsetNames.size()];
      while (i.hasNext()) {
	  String charsetNameString = (String) i.next();
	  charsetArray[n++] = charsetNameString;
      }
      this.serverEncodingCombo = new JComboBox();
      this.maxLoginsLabel = new JLabel();
      this.maxLoginsCombo = new JComboBox();
      this.activeIpField = new JTextField();
      this.activePortRangeField = new JTextField();
      this.activePortLabel = new JLabel();
      this.activeIpLabel = new JLabel();
      this.verifyServerCertLabel = new JLabel();
      this.certVerifyCombo = new JComboBox();
      this.overwriteRulesPanel = new JPanel();
      this.overwriteRulesButtonPanel = new JPanel();
      this.makeDefaultButton = new JButton();
      this.spacerLabel = new JLabel();
      this.addButton = new JButton();
      this.editButton = new JButton();
      this.deleteButton = new JButton();
      this.overwriteRulesTablePanel = new JPanel();
      this.overwriteRulesScrollPane = new JScrollPane();
      this.overwriteRulesTable = new JTable();
      this.antiIdlePanel = new JPanel();
      this.antiIdleCheck = new JCheckBox();
      this.antiIdleCommandCombo = new JComboBox();
      this.everyLabel = new JLabel();
      this.antiIdleSecondsSpinner = new JSpinner();
      this.secondsLabel = new JLabel();
      this.closeIdleCheck = new JCheckBox();
      this.closeIdleSpinner = new JSpinner();
      this.minsIdleLabel = new JLabel();
      this.transferTab = new JPanel();
      this.transferContent = new JPanel();
      this.transferOptionsPanel = new JPanel();
      this.obeyDownloadLimitCheck = new JCheckBox();
      this.downloadLimitSpinner = new JSpinner();
      this.kbPerSecondLabel = new JLabel();
      this.obeyUploadLimitCheck = new JCheckBox();
      this.uploadLimitSpinner = new JSpinner();
      this.kbPerSecondUploadLabel = new JLabel();
      this.queueRetryLabel = new JLabel();
      this.queueRetrySpinner = new JSpinner();
      this.transferModeLabel = new JLabel();
      this.transferModeCombo = new JComboBox();
      this.overwriteRulesButton = new JButton();
      this.permissionLabel = new JLabel();
      this.defaultPermissionCombo = new JComboBox();
      this.ioBlockLabel = new JLabel();
      this.speedLimitSpinner = new JSpinner();
      this.transferBottomPanel = new JPanel();
      this.togglesPanel = new JPanel();
      this.bundleWindowCheck = new JCheckBox();
      this.autoRefreshCheck = new JCheckBox();
      this.verifyCrcCheck = new JCheckBox();
      this.caseConversionPanel = new JPanel();
      this.uploadCaseCombo = new JComboBox();
      this.uploadLabel = new JLabel();
      this.downloadLabel = new JLabel();
      this.downloadCaseCombo = new JComboBox();
      this.glacierPanel = new JPanel();
      this.multipartSizeLabel = new JLabel();
      this.multipartSizeSpinner = new JSpinner();
      this.obeyGlacierLimitCheck = new JCheckBox();
      this.glacierLimitSpinner = new JSpinner();
      this.timeLabel = new JLabel();
      this.operationTab = new JPanel();
      this.operationContent = new JPanel();
      this.commandOptionsPanel = new JPanel();
      this.commandLabel = new JLabel();
      this.shellCommandField = new JTextField();
      this.parametersLabel = new JLabel();
      this.shellParamsField = new JTextField();
      this.commandHintButton = new JButton();
      this.commandFieldLabel = new JLabel();
      this.commandField = new JTextField();
      this.commandBrowseButton = new JButton();
      this.commandParamsLabel = new JLabel();
      this.commandParamsField = new JTextField();
      this.editorHintButton = new JButton();
      this.newShellCommandLabel = new JLabel();
      this.editorCommandLabel = new JLabel();
      this.editorBrowseButton = new JButton();
      this.diffMergeLabel = new JLabel();
      this.diffCommandLabel = new JLabel();
      this.diffParamsLabel = new JLabel();
      this.diffCommandField = new JTextField();
      this.diffParamsField = new JTextField();
      this.diffBrowseButton = new JButton();
      this.diffHintButton = new JButton();
      this.hiddenFilesPanel = new JPanel();
      this.showLocalHiddenCheck = new JCheckBox();
      this.showRemoteHiddenCheck = new JCheckBox();
      this.soundTriggerTab = new JPanel();
      this.soundTriggerContent = new JPanel();
      this.logTableScrollPane = new JScrollPane();
      this.logColorTable = new JTable();
      this.soundTogglesPanel = new JPanel();
      this.enableSoundCheck = new JCheckBox();
      this.enableTriggerCheck = new JCheckBox();
      this.soundParamsPanel = new JPanel();
      this.soundLabel = new JLabel();
      this.soundPathField = new JTextField();
      this.soundBrowseButton = new JButton();
      this.playButton = new JButton();
      this.triggerCommandLabel = new JLabel();
      this.triggerParamsLabel = new JLabel();
      this.triggerCommandField = new JTextField();
      this.triggerParamsField = new JTextField();
      this.triggerBrowseButton = new JButton();
      this.triggerHintButton = new JButton();
      this.behaviorTab = new JPanel();
      this.doubleClickPanel = new JPanel();
      this.fileOnRemoteLabel = new JLabel();
      this.fileOnLocalLabel = new JLabel();
      this.remoteDoubleClickCombo = new JComboBox();
      this.localDoubleClickCombo = new JComboBox();
      this.targzCheck = new JCheckBox();
      this.behaviorOptionsPanel = new JPanel();
      this.keymapsPanel = new JPanel();
      this.profileLabel = new JLabel();
      this.keymapCombo = new JComboBox();
      this.dragDropPanel = new JPanel();
      this.onPaneLabel = new JLabel();
      this.dragDropCombo = new JComboBox();
      this.displayTab = new JPanel();
      this.displayContent = new JPanel();
      this.displayLeftPanel = new JPanel();
      this.displayTopPanel = new JPanel();
      this.customizePanel = new JPanel();
      this.tabPositionCombo = new JComboBox();
      this.tabPositionLabel = new JLabel();
      this.bigIconsCheck = new JCheckBox();
      this.toolbarLabel = new JLabel();
      this.fileLabel = new JLabel();
      this.systemIconsCheck = new JCheckBox();
      this.fontsPanel = new JPanel();
      this.tablesFontLabel = new JLabel();
      this.tableFontButton = new JButton();
      this.fontsLabel = new JLabel();
      this.logFontButton = new JButton();
      this.queueColorsPanel = new JPanel();
      this.colorListScrollPane = new JScrollPane();
      this.queueColorList = new JList(this.colorListModel);
      this.displayLowerPanel = new JPanel();
      this.languagesSkinsPanel = new JPanel();
      this.lookFeelLabel = new JLabel();
      this.lookAndFeelCombo = new JComboBox();
      this.localeCombo = new JComboBox();
      this.localeLabel = new JLabel();
      this.viewerOptionLabel = new JLabel();
      this.viewerOptionCombo = new JComboBox(charsetArray);
      this.tableColorsContainer = new JPanel();
      this.tableColorPanel = new JPanel();
      this.tableBackgroundLabel = new JLabel();
      this.linkArchivesLabel = new JLabel();
      this.tableBackgroundSwatch = new JLabel();
      this.linkArchivesSwatch = new JLabel();
      this.logTextColorPanel = new JPanel();
      this.commandColorLabel = new JLabel();
      this.leftReplyColorLabel = new JLabel();
      this.infoLabel = new JLabel();
      this.errorColorLabel = new JLabel();
      this.rightReplyLabelGrid = new JLabel();
      this.logBackgroundLabel = new JLabel();
      this.commandColorSwatch = new JLabel();
      this.infoColorSwatch = new JLabel();
      this.leftReplyColorSwatch = new JLabel();
      this.errorColorSwatch = new JLabel();
      this.rightReplyColorSwatch = new JLabel();
      this.backgroundColorSwatch = new JLabel();
      this.dialogButtonPanel = new JPanel();
      this.buttonPanelEast = new JPanel();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      this.buttonPanelWest = new JPanel();
      this.helpButton = new JButton();
      // 2 is DISPOSE_ON_CLOSE, so closing the window behaves like Cancel.
      this.setDefaultCloseOperation(2);
      // 1 is SCROLL_TAB_LAYOUT, keeping the eight tabs on one scrolling row.
      this.settingsTabs.setTabLayoutPolicy(1);
      this.settingsTabs.setPreferredSize(new Dimension(480, 300));
      this.generalTab.setLayout(new BorderLayout());
      this.generalContent.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.generalContent.setLayout(new BorderLayout());
      // Most captions come from this bundle; captions that join several phrases, such as the
      // "Requires Restart" notes, are built with StringUtil.tran instead.
      ResourceBundle strings = ResourceBundle.getBundle("resources/bundle/strings");
      this.generalOptionsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("General")));
      this.generalOptionsPanel.setLayout(new GridBagLayout());
      this.emailField.setPreferredSize(new Dimension(150, 20));
      GridBagConstraints gridBagConstraints4;
	  // Email sits on row 2 spanning columns 1 and 2, stretched horizontally, with its label
	  // right-aligned in column 0.
	  gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.gridy = 2;
      gridBagConstraints4.gridwidth = 2;
      gridBagConstraints4.fill = 2;
      gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.emailField, gridBagConstraints4);
      this.emailLabel.setText(strings.getString("Email_Address"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 2;
      gridBagConstraints4.anchor = 13;
      this.generalOptionsPanel.add(this.emailLabel, gridBagConstraints4);
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.gridy = 3;
      gridBagConstraints4.gridwidth = 2;
      gridBagConstraints4.fill = 2;
      gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.logFileField, gridBagConstraints4);
      this.logFileLabel.setText(strings.getString("Log_File"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 3;
      gridBagConstraints4.anchor = 13;
      this.generalOptionsPanel.add(this.logFileLabel, gridBagConstraints4);
      this.logFileBrowseButton.setText("...");
      // Every browse button routes to chooseFile, which tells them apart by event source.
      this.logFileBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 3;
      gridBagConstraints4.anchor = 17;
      this.generalOptionsPanel.add(this.logFileBrowseButton, gridBagConstraints4);
      this.logLevelLabel.setText(strings.getString("Log_Level"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 5;
      gridBagConstraints4.anchor = 13;
      this.generalOptionsPanel.add(this.logLevelLabel, gridBagConstraints4);
      // The check box is compared against fileLoggingEnabled on OK; a difference rewrites the
      // handlers property and the log configuration file.
      this.fileLoggingCheck.setText(StringUtil.tran("Enable File Logging") + " (" + StringUtil.tran("Requires Restart") + ")");
      this.fileLoggingCheck.setMargin(new Insets(0, 0, 0, 0));
      GridBagConstraints gridBagConstraints2;
	  gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.gridy = 4;
      gridBagConstraints2.gridwidth = 2;
      gridBagConstraints2.anchor = 17;
      gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.fileLoggingCheck, gridBagConstraints2);
      // 11 is TRAILING alignment for the caption beside the log file limit spinner.
      this.ioBlockSpacerLabel.setHorizontalAlignment(11);
      this.ioBlockSpacerLabel.setText(strings.getString("file_Size_bytes"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 2;
      gridBagConstraints4.gridy = 5;
      gridBagConstraints4.anchor = 13;
      this.generalOptionsPanel.add(this.ioBlockSpacerLabel, gridBagConstraints4);
      // setSelectedItem in loadSettings matches the stored ".level" text against these names.
      this.logLevelCombo.setModel(new DefaultComboBoxModel(logLevelOptions));
      this.logLevelCombo.setPreferredSize(new Dimension(80, 22));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.gridy = 5;
      gridBagConstraints4.anchor = 17;
      gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.logLevelCombo, gridBagConstraints4);
      this.logFileLimitSpinner.setPreferredSize(new Dimension(80, 20));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 5;
      gridBagConstraints4.anchor = 17;
      gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.logFileLimitSpinner, gridBagConstraints4);
      this.showTabsCheck.setSelected(true);
      this.showTabsCheck.setText(strings.getString("Show_Tabs_from_Last_Time"));
      this.showTabsCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.gridy = 0;
      gridBagConstraints2.gridwidth = 2;
      gridBagConstraints2.anchor = 17;
      gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.showTabsCheck, gridBagConstraints2);
      this.whenStartsLabel.setText(strings.getString("When_Starts"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.anchor = 13;
      this.generalOptionsPanel.add(this.whenStartsLabel, gridBagConstraints4);
      this.startupDirField.setPreferredSize(new Dimension(150, 20));
      GridBagConstraints gridBagConstraints10;
	  gridBagConstraints10 = new GridBagConstraints();
      gridBagConstraints10.gridx = 1;
      gridBagConstraints10.gridy = 1;
      gridBagConstraints10.gridwidth = 2;
      gridBagConstraints10.fill = 2;
      gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.startupDirField, gridBagConstraints10);
      this.startupDirLabel.setText(strings.getString("Startup_Directory"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 1;
      this.generalOptionsPanel.add(this.startupDirLabel, gridBagConstraints4);
      this.startupDirBrowseButton.setText("...");
      this.startupDirBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 1;
      gridBagConstraints4.anchor = 17;
      this.generalOptionsPanel.add(this.startupDirBrowseButton, gridBagConstraints4);
      this.checkUpdateCheck.setText(strings.getString("Check_Update"));
      this.checkUpdateCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
      this.generalOptionsPanel.add(this.checkUpdateCheck, gridBagConstraints4);
      this.generalContent.add(this.generalOptionsPanel, "Center");
      this.limitsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Limits")));
      this.limitsPanel.setLayout(new GridBagLayout());
      this.connectionLimitSpinner.setPreferredSize(new Dimension(60, 20));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
      this.limitsPanel.add(this.connectionLimitSpinner, gridBagConstraints4);
      this.retryCountSpinner.setPreferredSize(new Dimension(60, 20));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
      this.limitsPanel.add(this.retryCountSpinner, gridBagConstraints4);
      this.connectRetrySpinner.setPreferredSize(new Dimension(60, 20));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 1;
      gridBagConstraints4.gridy = 1;
      gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
      this.limitsPanel.add(this.connectRetrySpinner, gridBagConstraints4);
      // Installs the pro-dependent bounds created in the constructor.
      this.retryDelaySpinner.setModel(this.retryDelayModel);
      this.retryDelaySpinner.setPreferredSize(new Dimension(60, 20));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 3;
      gridBagConstraints4.gridy = 1;
      gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
      this.limitsPanel.add(this.retryDelaySpinner, gridBagConstraints4);
      this.connectTimeoutLabel.setText(strings.getString("Connect_Timeouts"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.anchor = 13;
      this.limitsPanel.add(this.connectTimeoutLabel, gridBagConstraints4);
      this.retryDelayLabel.setText(strings.getString("Connect_Retry_Delays"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 2;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.anchor = 13;
      this.limitsPanel.add(this.retryDelayLabel, gridBagConstraints4);
      this.retryCountLabel.setText(strings.getString("Connect_Retry_Count"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 1;
      gridBagConstraints4.anchor = 13;
      this.limitsPanel.add(this.retryCountLabel, gridBagConstraints4);
      this.concurrentTransfersLabel.setText(strings.getString("Concurrent_Transfers"));
      gridBagConstraints4 = new GridBagConstraints();
      gridBagConstraints4.gridx = 2;
      gridBagConstraints4.gridy = 1;
      gridBagConstraints4.anchor = 13;
      this.limitsPanel.add(this.concurrentTransfersLabel, gridBagConstraints4);
      this.generalContent.add(this.limitsPanel, "South");
      this.generalTab.add(this.generalContent, "North");
      // Tab index 0.
      this.settingsTabs.addTab(strings.getString("General"), this.generalTab);
      this.connectionTab.setLayout(new BorderLayout());
      this.connectionContent.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.connectionContent.setLayout(new BorderLayout());
      this.connectionOptionsPanel.setLayout(new GridBagLayout());
      this.connectionModeLabel.setText(strings.getString("Connection_Mode"));
      GridBagConstraints gridBagConstraints5;
	  gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.anchor = 13;
      this.connectionOptionsPanel.add(this.connectionModeLabel, gridBagConstraints5);
      this.connectionModeCombo.setModel(new DefaultComboBoxModel(connectionModeOptions));
      this.connectionModeCombo.setPreferredSize(new Dimension(100, 22));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.fill = 2;
      gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
      this.connectionOptionsPanel.add(this.connectionModeCombo, gridBagConstraints5);
      this.serverEncodingLabel.setText(strings.getString("Server_Encoding"));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.anchor = 13;
      this.connectionOptionsPanel.add(this.serverEncodingLabel, gridBagConstraints5);
      this.serverEncodingCombo.setModel(new DefaultComboBoxModel(charsetArray));
      // A default selection only; loadSettings replaces it with the saved encoding when that name
      // is in the list.
      this.serverEncodingCombo.setSelectedItem("UTF-8");
      this.serverEncodingCombo.setPreferredSize(new Dimension(150, 22));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
      this.connectionOptionsPanel.add(this.serverEncodingCombo, gridBagConstraints5);
      this.maxLoginsLabel.setText(strings.getString("Max_Logins_Per_Site"));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 0;
      gridBagConstraints5.gridy = 1;
      gridBagConstraints5.anchor = 13;
      this.connectionOptionsPanel.add(this.maxLoginsLabel, gridBagConstraints5);
      // Editable so any number can be typed; loadSettings and OK read and write the editor's text
      // rather than the selection.
      this.maxLoginsCombo.setEditable(true);
      this.maxLoginsCombo.setModel(new DefaultComboBoxModel(connectionLimitOptions));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 1;
      gridBagConstraints5.gridy = 1;
      gridBagConstraints5.fill = 2;
      gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
      this.connectionOptionsPanel.add(this.maxLoginsCombo, gridBagConstraints5);
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 1;
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.fill = 2;
      gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
      this.connectionOptionsPanel.add(this.activePortRangeField, gridBagConstraints5);
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 3;
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.fill = 2;
      gridBagConstraints5.insets = new Insets(4, 4, 4, 4);
      this.connectionOptionsPanel.add(this.activeIpField, gridBagConstraints5);
      this.activePortLabel.setText(strings.getString("Active_Mode_Port_Range"));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 0;
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.anchor = 13;
      this.connectionOptionsPanel.add(this.activePortLabel, gridBagConstraints5);
      this.activeIpLabel.setText(strings.getString("Active_Mode_IP_Address"));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 2;
      gridBagConstraints5.gridy = 2;
      gridBagConstraints5.anchor = 13;
      this.connectionOptionsPanel.add(this.activeIpLabel, gridBagConstraints5);
      this.verifyServerCertLabel.setText(strings.getString("Verify_Server_Certificates"));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 2;
      gridBagConstraints5.gridy = 1;
      gridBagConstraints5.anchor = 13;
      this.connectionOptionsPanel.add(this.verifyServerCertLabel, gridBagConstraints5);
      this.certVerifyCombo.setModel(new DefaultComboBoxModel(certVerifyOptions));
      gridBagConstraints5 = new GridBagConstraints();
      gridBagConstraints5.gridx = 3;
      gridBagConstraints5.gridy = 1;
      gridBagConstraints5.fill = 2;
      gridBagConstraints5.insets = new Insets(3, 3, 3, 3);
      this.connectionOptionsPanel.add(this.certVerifyCombo, gridBagConstraints5);
      this.connectionContent.add(this.connectionOptionsPanel, "North");
      this.overwriteRulesPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.overwriteRulesPanel.setLayout(new BorderLayout());
      this.makeDefaultButton.setText(strings.getString("Make_Default"));
      // Marks the selected rule as default; the button becomes enabled once a row is selected.
      this.makeDefaultButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.makeDefaultRule();
         }
      });
      this.overwriteRulesButtonPanel.add(this.makeDefaultButton);
      // A run of spaces used purely as a gap between Make Default and the Add/Edit/Delete group.
      this.spacerLabel.setText("                              ");
      this.overwriteRulesButtonPanel.add(this.spacerLabel);
      this.addButton.setIcon(null);
      this.addButton.setText(strings.getString("Add"));
      this.addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.addRule();
         }
      });
      this.overwriteRulesButtonPanel.add(this.addButton);
      this.editButton.setText(strings.getString("Edit"));
      this.editButton.setEnabled(false);
      this.editButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.editRule();
         }
      });
      this.overwriteRulesButtonPanel.add(this.editButton);
      this.deleteButton.setText(strings.getString("Delete"));
      this.deleteButton.setEnabled(false);
      this.deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.deleteRule();
         }
      });
      this.overwriteRulesButtonPanel.add(this.deleteButton);
      this.overwriteRulesPanel.add(this.overwriteRulesButtonPanel, "South");
      this.overwriteRulesTablePanel.setLayout(new BorderLayout());
      this.overwriteRulesScrollPane.setPreferredSize(new Dimension(100, 100));
      // The model receives the overwriteRules list itself, so adding, replacing or removing
      // entries in that list changes what the table shows after updateUI.
      this.overwriteRulesTable.setModel(new OverwriteRulesModel(this, this.overwriteRules));
      this.overwriteRulesScrollPane.setViewportView(this.overwriteRulesTable);
      this.overwriteRulesTablePanel.add(this.overwriteRulesScrollPane, "Center");
      this.overwriteRulesPanel.add(this.overwriteRulesTablePanel, "Center");
      this.connectionContent.add(this.overwriteRulesPanel, "South");
      this.antiIdlePanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Anti_Idle")));
      this.antiIdlePanel.setLayout(new GridBagLayout());
      this.antiIdleCheck.setSelected(true);
      this.antiIdleCheck.setText(strings.getString("Send_Anti_Idle"));
      this.antiIdleCheck.setMargin(new Insets(0, 0, 0, 0));
      // Keeps the command combo and interval spinner enabled only while anti-idle is ticked;
      // loadSettings applies the same rule at startup.
      this.antiIdleCheck.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            GlobalOptionsDialog.this.antiIdleCommandCombo.setEnabled(GlobalOptionsDialog.this.antiIdleCheck.isSelected());
            GlobalOptionsDialog.this.antiIdleSecondsSpinner.setEnabled(GlobalOptionsDialog.this.antiIdleCheck.isSelected());
         }
      });
      GridBagConstraints gridBagConstraints6;
	  gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.anchor = 17;
      gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
      this.antiIdlePanel.add(this.antiIdleCheck, gridBagConstraints6);
      this.antiIdleCommandCombo.setModel(new DefaultComboBoxModel(antiIdleCommands));
      gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
      this.antiIdlePanel.add(this.antiIdleCommandCombo, gridBagConstraints6);
      this.everyLabel.setText(strings.getString("every"));
      gridBagConstraints6 = new GridBagConstraints();
      this.antiIdlePanel.add(this.everyLabel, gridBagConstraints6);
      this.antiIdleSecondsSpinner.setPreferredSize(new Dimension(70, 22));
      gridBagConstraints6 = new GridBagConstraints();
      this.antiIdlePanel.add(this.antiIdleSecondsSpinner, gridBagConstraints6);
      this.secondsLabel.setText("sec(s)");
      gridBagConstraints6 = new GridBagConstraints();
      this.antiIdlePanel.add(this.secondsLabel, gridBagConstraints6);
      this.closeIdleCheck.setSelected(true);
      this.closeIdleCheck.setText(strings.getString("Close_Connection_after"));
      this.closeIdleCheck.setMargin(new Insets(0, 0, 0, 0));
      // Same enabling rule for the idle-close minutes spinner.
      this.closeIdleCheck.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            GlobalOptionsDialog.this.closeIdleSpinner.setEnabled(GlobalOptionsDialog.this.closeIdleCheck.isSelected());
         }
      });
      gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 0;
      gridBagConstraints6.gridy = 1;
      gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
      this.antiIdlePanel.add(this.closeIdleCheck, gridBagConstraints6);
      this.closeIdleSpinner.setPreferredSize(new Dimension(70, 22));
      gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 1;
      gridBagConstraints6.gridy = 1;
      gridBagConstraints6.anchor = 17;
      gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
      this.antiIdlePanel.add(this.closeIdleSpinner, gridBagConstraints6);
      this.minsIdleLabel.setText(strings.getString("mins_Idle"));
      gridBagConstraints6 = new GridBagConstraints();
      gridBagConstraints6.gridx = 2;
      gridBagConstraints6.gridy = 1;
      this.antiIdlePanel.add(this.minsIdleLabel, gridBagConstraints6);
      this.connectionContent.add(this.antiIdlePanel, "Center");
      this.connectionTab.add(this.connectionContent, "North");
      // Tab index 1.
      this.settingsTabs.addTab(strings.getString("Connection"), this.connectionTab);
      this.transferTab.setLayout(new BorderLayout());
      this.transferContent.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.transferContent.setLayout(new BorderLayout());
      this.transferOptionsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Options")));
      this.transferOptionsPanel.setLayout(new GridBagLayout());
      this.obeyDownloadLimitCheck.setText(strings.getString("Obey_download_speed_limit"));
      this.obeyDownloadLimitCheck.setMargin(new Insets(0, 0, 0, 0));
      // Both obey check boxes share updateSpeedLimitFields, which enables each limit spinner from
      // its own box.
      this.obeyDownloadLimitCheck.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.updateSpeedLimitFields();
         }
      });
      GridBagConstraints gridBagConstraints1;
	  gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 3;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.ipadx = 2;
      gridBagConstraints1.ipady = 2;
      gridBagConstraints1.anchor = 17;
      gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
      this.transferOptionsPanel.add(this.obeyDownloadLimitCheck, gridBagConstraints1);
      GridBagConstraints gridBagConstraints12;
	  gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 2;
      gridBagConstraints12.gridy = 3;
      gridBagConstraints12.fill = 2;
      gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.downloadLimitSpinner, gridBagConstraints12);
      this.kbPerSecondLabel.setText(strings.getString("KB_per_second_per_thread"));
      this.kbPerSecondLabel.setMinimumSize(new Dimension(20, 14));
      this.kbPerSecondLabel.setPreferredSize(new Dimension(30, 14));
      gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 3;
      gridBagConstraints12.gridy = 3;
      // ipadx 200 widens the short unit caption so the limit rows keep their width.
      gridBagConstraints12.ipadx = 200;
      gridBagConstraints12.anchor = 17;
      gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.kbPerSecondLabel, gridBagConstraints12);
      this.obeyUploadLimitCheck.setText(strings.getString("Obey_upload_speed_limit"));
      this.obeyUploadLimitCheck.setMargin(new Insets(0, 0, 0, 0));
      this.obeyUploadLimitCheck.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.updateSpeedLimitFields();
         }
      });
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 4;
      gridBagConstraints1.gridwidth = 2;
      gridBagConstraints1.ipadx = 2;
      gridBagConstraints1.ipady = 2;
      gridBagConstraints1.anchor = 17;
      gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
      this.transferOptionsPanel.add(this.obeyUploadLimitCheck, gridBagConstraints1);
      gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 2;
      gridBagConstraints12.gridy = 4;
      gridBagConstraints12.fill = 2;
      gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.uploadLimitSpinner, gridBagConstraints12);
      this.kbPerSecondUploadLabel.setText(strings.getString("KB_per_second_per_thread"));
      this.kbPerSecondUploadLabel.setMinimumSize(new Dimension(20, 14));
      this.kbPerSecondUploadLabel.setPreferredSize(new Dimension(30, 14));
      gridBagConstraints12 = new GridBagConstraints();
      gridBagConstraints12.gridx = 3;
      gridBagConstraints12.gridy = 4;
      gridBagConstraints12.ipadx = 200;
      gridBagConstraints12.anchor = 17;
      gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.kbPerSecondUploadLabel, gridBagConstraints12);
      this.queueRetryLabel.setText(strings.getString("Queue_Item_Retry_Count"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.ipadx = 2;
      gridBagConstraints1.ipady = 2;
      gridBagConstraints1.anchor = 13;
      gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
      this.transferOptionsPanel.add(this.queueRetryLabel, gridBagConstraints1);
      this.queueRetrySpinner.setPreferredSize(new Dimension(60, 28));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = 2;
      gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.queueRetrySpinner, gridBagConstraints1);
      this.transferModeLabel.setText(strings.getString("Transfer_Mode"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 2;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.anchor = 13;
      gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
      this.transferOptionsPanel.add(this.transferModeLabel, gridBagConstraints1);
      this.transferModeCombo.setModel(new DefaultComboBoxModel(transferTypeOptions));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 3;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = 2;
      gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.transferModeCombo, gridBagConstraints1);
      // Opens a separate dialog for per-site rules; nothing chosen there passes through this
      // dialog's OK.
      this.overwriteRulesButton.setText(StringUtil.tran("Site_Overwrite_Rules") + " ...");
      this.overwriteRulesButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.showSiteOverwriteRules();
         }
      });
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 0;
      gridBagConstraints1.gridwidth = 4;
      gridBagConstraints1.anchor = 17;
      gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.overwriteRulesButton, gridBagConstraints1);
      this.permissionLabel.setText(strings.getString("Default_Permission"));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 2;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.anchor = 13;
      gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
      this.transferOptionsPanel.add(this.permissionLabel, gridBagConstraints1);
      this.defaultPermissionCombo.setModel(new DefaultComboBoxModel(permissionOptions));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 3;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.fill = 2;
      gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
      this.transferOptionsPanel.add(this.defaultPermissionCombo, gridBagConstraints1);
	  // The spinner next to this caption holds KB; the stored byte value is KB times 1024.
	  this.ioBlockLabel.setText(StringUtil.tran("IO Block (KB)") + " (" + StringUtil.tran("Requires Restart") + ")");
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.anchor = 13;
      this.transferOptionsPanel.add(this.ioBlockLabel, gridBagConstraints1);
      // Starts at 64 KB with minimum 1 and no maximum.
      this.speedLimitSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(64), Integer.valueOf(1), null, Integer.valueOf(1)));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.fill = 2;
      gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
      this.transferOptionsPanel.add(this.speedLimitSpinner, gridBagConstraints1);
      this.transferContent.add(this.transferOptionsPanel, "Center");
      this.transferBottomPanel.setLayout(new BorderLayout());
      this.togglesPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Toggles")));
      this.togglesPanel.setLayout(new GridBagLayout());
      this.bundleWindowCheck.setSelected(true);
      this.bundleWindowCheck.setText(strings.getString("Bundle_main_window"));
      this.bundleWindowCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx = 0;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.anchor = 17;
      gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
      this.togglesPanel.add(this.bundleWindowCheck, gridBagConstraints1);
      this.autoRefreshCheck.setSelected(true);
      this.autoRefreshCheck.setText(strings.getString("Auto_Refresh_Directory_Content"));
      this.autoRefreshCheck.setMargin(new Insets(0, 0, 0, 0));
      GridBagConstraints gridBagConstraints14;
	  gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 0;
      gridBagConstraints14.gridy = 2;
      gridBagConstraints14.anchor = 17;
      gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
      this.togglesPanel.add(this.autoRefreshCheck, gridBagConstraints14);
      this.verifyCrcCheck.setText(strings.getString("Verify_CRC_Checksums"));
      gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.anchor = 17;
      gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
      this.togglesPanel.add(this.verifyCrcCheck, gridBagConstraints14);
      this.transferBottomPanel.add(this.togglesPanel, "Center");
      this.caseConversionPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Name_Case_Conversion")));
      this.caseConversionPanel.setLayout(new GridBagLayout());
      this.uploadCaseCombo.setModel(new DefaultComboBoxModel(uploadCaseOptions));
      gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 1;
      gridBagConstraints14.gridy = 0;
      gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
      this.caseConversionPanel.add(this.uploadCaseCombo, gridBagConstraints14);
      this.uploadLabel.setText(strings.getString("Upload"));
      gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 0;
      gridBagConstraints14.gridy = 0;
      gridBagConstraints14.anchor = 13;
      this.caseConversionPanel.add(this.uploadLabel, gridBagConstraints14);
      this.downloadLabel.setText(strings.getString("Download"));
      gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 0;
      gridBagConstraints14.gridy = 1;
      gridBagConstraints14.anchor = 13;
      this.caseConversionPanel.add(this.downloadLabel, gridBagConstraints14);
      this.downloadCaseCombo.setModel(new DefaultComboBoxModel(downloadCaseOptions));
      gridBagConstraints14 = new GridBagConstraints();
      gridBagConstraints14.gridx = 1;
      gridBagConstraints14.gridy = 1;
      gridBagConstraints14.insets = new Insets(3, 3, 3, 3);
      this.caseConversionPanel.add(this.downloadCaseCombo, gridBagConstraints14);
      this.transferBottomPanel.add(this.caseConversionPanel, "West");
      this.transferContent.add(this.transferBottomPanel, "South");
      this.transferTab.add(this.transferContent, "North");
      // Tab index 2; OK switches here when the speed-limit check fails.
      this.settingsTabs.addTab(strings.getString("Transfer"), this.transferTab);
      this.glacierPanel.setLayout(new GridBagLayout());
      this.multipartSizeLabel.setText("Multiupload Part Size (MB)");
      GridBagConstraints gridBagConstraints3;
	  gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.anchor = 13;
      gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
      this.glacierPanel.add(this.multipartSizeLabel, gridBagConstraints3);
      // Part size in MB from 5 to 5120, starting at 10; OK multiplies by 1024 twice, so 10 becomes
      // 10485760 bytes.
      this.multipartSizeSpinner.setModel(new SpinnerNumberModel(10, 5, 5120, 1));
      gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
      this.glacierPanel.add(this.multipartSizeSpinner, gridBagConstraints3);
      this.obeyGlacierLimitCheck.setText(strings.getString("Obey_Glacier_retrieve_rate_limit"));
      gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 0;
      gridBagConstraints3.gridy = 1;
      gridBagConstraints3.anchor = 13;
      gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
      this.glacierPanel.add(this.obeyGlacierLimitCheck, gridBagConstraints3);
      // Starting at 512 with minimum 1 and no upper bound, in the units shown by the caption
      // beside it.
      this.glacierLimitSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(512), Integer.valueOf(1), null, Integer.valueOf(1)));
      // Re-applies the enabled rule whenever the spinner joins a displayed hierarchy, such as when
      // its tab is shown, so it follows the obey check box.
      this.glacierLimitSpinner.addAncestorListener(new AncestorListener() {
         public void ancestorAdded(AncestorEvent evt) {
            GlobalOptionsDialog.this.updateGlacierLimitField();
         }
         public void ancestorMoved(AncestorEvent evt) {
         }
         public void ancestorRemoved(AncestorEvent evt) {
         }
      });
      gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.gridy = 1;
      gridBagConstraints3.fill = 2;
      gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
      this.glacierPanel.add(this.glacierLimitSpinner, gridBagConstraints3);
      this.timeLabel.setText(strings.getString("MB_per_hour"));
      gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 2;
      gridBagConstraints3.gridy = 1;
      gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
      this.glacierPanel.add(this.timeLabel, gridBagConstraints3);
      // Tab index 3, the one showGlacierTab selects.
      this.settingsTabs.addTab("S3/Glacier", this.glacierPanel);
      this.operationTab.setLayout(new BorderLayout());
      this.operationContent.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.operationContent.setLayout(new BorderLayout());
      this.commandOptionsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Command_Options")));
      this.commandOptionsPanel.setLayout(new GridBagLayout());
      this.commandLabel.setText(strings.getString("Command"));
      GridBagConstraints gridBagConstraints13;
	  gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.anchor = 13;
      this.commandOptionsPanel.add(this.commandLabel, gridBagConstraints13);
      this.shellCommandField.setMinimumSize(new Dimension(200, 20));
      this.shellCommandField.setPreferredSize(new Dimension(300, 22));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.commandOptionsPanel.add(this.shellCommandField, gridBagConstraints13);
      this.parametersLabel.setText(strings.getString("Parameters"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 2;
      gridBagConstraints13.anchor = 13;
      this.commandOptionsPanel.add(this.parametersLabel, gridBagConstraints13);
      this.shellParamsField.setMinimumSize(new Dimension(200, 20));
      this.shellParamsField.setPreferredSize(new Dimension(300, 22));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 2;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.commandOptionsPanel.add(this.shellParamsField, gridBagConstraints13);
      this.commandHintButton.setText(strings.getString("Hint"));
      this.commandHintButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.hintActionPerformed(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 2;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.commandHintButton, gridBagConstraints13);
      this.commandFieldLabel.setText(strings.getString("Command"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 4;
      gridBagConstraints13.anchor = 13;
      this.commandOptionsPanel.add(this.commandFieldLabel, gridBagConstraints13);
      this.commandField.setMinimumSize(new Dimension(200, 20));
      this.commandField.setPreferredSize(new Dimension(300, 22));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 4;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.commandOptionsPanel.add(this.commandField, gridBagConstraints13);
      this.commandBrowseButton.setText("...");
      this.commandBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 4;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.commandBrowseButton, gridBagConstraints13);
      this.commandParamsLabel.setText(strings.getString("Parameters"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 5;
      gridBagConstraints13.anchor = 13;
      this.commandOptionsPanel.add(this.commandParamsLabel, gridBagConstraints13);
      this.commandParamsField.setMinimumSize(new Dimension(200, 20));
      this.commandParamsField.setPreferredSize(new Dimension(300, 22));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 5;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.commandOptionsPanel.add(this.commandParamsField, gridBagConstraints13);
      this.editorHintButton.setText(strings.getString("Hint"));
      this.editorHintButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.hintActionPerformed(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 5;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.editorHintButton, gridBagConstraints13);
      // 0 is CENTER; this heading spans all three columns above the shell command rows.
      this.newShellCommandLabel.setHorizontalAlignment(0);
      this.newShellCommandLabel.setText(strings.getString("New_Shell_Command"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridwidth = 3;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.newShellCommandLabel, gridBagConstraints13);
      this.editorCommandLabel.setHorizontalAlignment(0);
      this.editorCommandLabel.setText(strings.getString("Editor_F4_Command"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 3;
      gridBagConstraints13.gridwidth = 3;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.editorCommandLabel, gridBagConstraints13);
      this.editorBrowseButton.setText("...");
      this.editorBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.editorBrowseButton, gridBagConstraints13);
      this.diffMergeLabel.setHorizontalAlignment(0);
      this.diffMergeLabel.setText(StringUtil.tran("Diff") + " & " + StringUtil.tran("Merge"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 6;
      gridBagConstraints13.gridwidth = 3;
      gridBagConstraints13.fill = 2;
      this.commandOptionsPanel.add(this.diffMergeLabel, gridBagConstraints13);
      this.diffCommandLabel.setText(strings.getString("Command"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 7;
      this.commandOptionsPanel.add(this.diffCommandLabel, gridBagConstraints13);
      this.diffParamsLabel.setText(strings.getString("Parameters"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 8;
      this.commandOptionsPanel.add(this.diffParamsLabel, gridBagConstraints13);
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 7;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.commandOptionsPanel.add(this.diffCommandField, gridBagConstraints13);
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 8;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.commandOptionsPanel.add(this.diffParamsField, gridBagConstraints13);
      this.diffBrowseButton.setText("...");
      this.diffBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 7;
      this.commandOptionsPanel.add(this.diffBrowseButton, gridBagConstraints13);
      this.diffHintButton.setText(strings.getString("Hint"));
      this.diffHintButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.hintActionPerformed(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 8;
      this.commandOptionsPanel.add(this.diffHintButton, gridBagConstraints13);
      this.operationContent.add(this.commandOptionsPanel, "Center");
      this.hiddenFilesPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Hidden_Files")));
      this.hiddenFilesPanel.setLayout(new GridBagLayout());
      this.showLocalHiddenCheck.setText(strings.getString("Show_hidden_files_in_the_local_browser"));
      this.showLocalHiddenCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.anchor = 17;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.hiddenFilesPanel.add(this.showLocalHiddenCheck, gridBagConstraints13);
      this.showRemoteHiddenCheck.setText(strings.getString("Show_hidden_files_in_the_remote_browser"));
      this.showRemoteHiddenCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.anchor = 17;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.hiddenFilesPanel.add(this.showRemoteHiddenCheck, gridBagConstraints13);
      this.operationContent.add(this.hiddenFilesPanel, "North");
      this.operationTab.add(this.operationContent, "North");
      // Tab index 4.
      this.settingsTabs.addTab(strings.getString("Operation"), this.operationTab);
      this.soundTriggerTab.setLayout(new BorderLayout());
      this.soundTriggerContent.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.soundTriggerContent.setLayout(new BorderLayout());
      this.logTableScrollPane.setPreferredSize(new Dimension(300, 100));
      this.logColorTable.setBackground(UserPreferences.getInstance().getListBackground());
      // Starts empty; loadSettings adds one row per event. All four columns are Strings and no
      // cell is editable in place, so changes arrive only through the fields below.
      this.logColorTable.setModel(new DefaultTableModel(new Object[0][], eventColumnNames) {
         Class[] types = new Class[]{String.class, String.class, String.class, String.class};
         boolean[] canEdit = new boolean[]{false, false, false, false};
         public Class getColumnClass(int columnIndex) {
            return this.types[columnIndex];
         }
         public boolean isCellEditable(int rowIndex, int columnIndex) {
            return this.canEdit[columnIndex];
         }
      });

      // A click re-evaluates whether a row is selected and enables or disables the parameter
      // fields to match.
      this.logColorTable.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent ev) {
            GlobalOptionsDialog.this.eventTableClicked();
         }
      });
      this.logTableScrollPane.setViewportView(this.logColorTable);
      this.soundTriggerContent.add(this.logTableScrollPane, "Center");
      this.soundTogglesPanel.setLayout(new GridBagLayout());
      this.enableSoundCheck.setText(strings.getString("Enable_sound_events"));
      this.enableSoundCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.ipadx = 58;
      gridBagConstraints13.anchor = 17;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundTogglesPanel.add(this.enableSoundCheck, gridBagConstraints13);
      this.enableTriggerCheck.setText(strings.getString("Enalbe_Command_Trigger"));
      this.enableTriggerCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.ipadx = 58;
      gridBagConstraints13.anchor = 17;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundTogglesPanel.add(this.enableTriggerCheck, gridBagConstraints13);
      this.soundTriggerContent.add(this.soundTogglesPanel, "North");
      this.soundParamsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Parameters")));
      this.soundParamsPanel.setLayout(new GridBagLayout());
      this.soundLabel.setText(strings.getString("Sound"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.anchor = 13;
      this.soundParamsPanel.add(this.soundLabel, gridBagConstraints13);
      this.soundPathField.setMinimumSize(new Dimension(100, 24));
      this.soundPathField.setPreferredSize(new Dimension(200, 24));
      // Writes the sound path into column 1 of the selected row after each key release, so the
      // table always mirrors the field.
      this.soundPathField.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent ev) {
            GlobalOptionsDialog.this.applySoundPath();
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.soundPathField, gridBagConstraints13);
      this.soundBrowseButton.setText("...");
      this.soundBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.soundBrowseButton, gridBagConstraints13);
      this.playButton.setText(strings.getString("Play"));
      this.playButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.playSound();
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.playButton, gridBagConstraints13);
      this.triggerCommandLabel.setText(strings.getString("Trigger_Command"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.anchor = 13;
      this.soundParamsPanel.add(this.triggerCommandLabel, gridBagConstraints13);
      this.triggerParamsLabel.setText(strings.getString("Trigger_Parameters"));
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 0;
      gridBagConstraints13.gridy = 2;
      gridBagConstraints13.anchor = 13;
      this.soundParamsPanel.add(this.triggerParamsLabel, gridBagConstraints13);
      // Keeps column 2 of the selected row in step with the trigger command field.
      this.triggerCommandField.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent ev) {
            GlobalOptionsDialog.this.applyTriggerParameter();
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.triggerCommandField, gridBagConstraints13);
      // Keeps column 3 of the selected row in step with the trigger parameters field.
      this.triggerParamsField.addKeyListener(new KeyAdapter() {
         public void keyReleased(KeyEvent ev) {
            GlobalOptionsDialog.this.applyTriggerArguments();
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 1;
      gridBagConstraints13.gridy = 2;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.triggerParamsField, gridBagConstraints13);
      this.triggerBrowseButton.setText("...");
      this.triggerBrowseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFile(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 2;
      gridBagConstraints13.gridy = 1;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.triggerBrowseButton, gridBagConstraints13);
	  
      this.triggerHintButton.setText(strings.getString("Hint"));
      this.triggerHintButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.hintActionPerformed(ev);
         }
      });
      gridBagConstraints13 = new GridBagConstraints();
      gridBagConstraints13.gridx = 3;
      gridBagConstraints13.gridy = 2;
      gridBagConstraints13.fill = 2;
      gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
      this.soundParamsPanel.add(this.triggerHintButton, gridBagConstraints13);
      this.soundTriggerContent.add(this.soundParamsPanel, "South");
      this.soundTriggerTab.add(this.soundTriggerContent, "North");
      // Tab index 5.
      this.settingsTabs.addTab(strings.getString("Sound_Trigger"), this.soundTriggerTab);
      this.behaviorTab.setLayout(new BorderLayout());
      this.doubleClickPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Double_Click_Enter_Pressed")));
      this.doubleClickPanel.setLayout(new GridBagLayout());
      this.fileOnRemoteLabel.setText(strings.getString("File_On_Remote_Pane"));
      GridBagConstraints gridBagConstraints8;
	  gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.anchor = 17;
      gridBagConstraints8.insets = new Insets(6, 6, 6, 6);
      this.doubleClickPanel.add(this.fileOnRemoteLabel, gridBagConstraints8);
      this.fileOnLocalLabel.setText(strings.getString("File_On_Local_Pane"));
      gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.gridy = 1;
      gridBagConstraints8.anchor = 17;
      gridBagConstraints8.insets = new Insets(6, 6, 6, 6);
      this.doubleClickPanel.add(this.fileOnLocalLabel, gridBagConstraints8);
      this.remoteDoubleClickCombo.setModel(new DefaultComboBoxModel(remoteDoubleClickOptions));
      gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.anchor = 17;
      gridBagConstraints8.insets = new Insets(6, 6, 6, 6);
      this.doubleClickPanel.add(this.remoteDoubleClickCombo, gridBagConstraints8);
      this.localDoubleClickCombo.setModel(new DefaultComboBoxModel(localDoubleClickOptions));
      gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 1;
      gridBagConstraints8.gridy = 1;
      gridBagConstraints8.anchor = 17;
      gridBagConstraints8.insets = new Insets(6, 6, 6, 6);
      this.doubleClickPanel.add(this.localDoubleClickCombo, gridBagConstraints8);
      this.targzCheck.setText(strings.getString("Support_targz_archives_with_degraded_performance"));
      this.targzCheck.setMargin(new Insets(0, 0, 0, 0));
      gridBagConstraints8 = new GridBagConstraints();
      gridBagConstraints8.gridx = 0;
      gridBagConstraints8.gridy = 2;
      gridBagConstraints8.gridwidth = 2;
      gridBagConstraints8.insets = new Insets(6, 6, 6, 6);
      this.doubleClickPanel.add(this.targzCheck, gridBagConstraints8);
      this.behaviorTab.add(this.doubleClickPanel, "Center");
      this.behaviorOptionsPanel.setLayout(new BorderLayout());
      this.keymapsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Keymaps")));
      this.profileLabel.setText(StringUtil.tran("Profile") + " (" + StringUtil.tran("Requires Restart") + ")");
      this.keymapsPanel.add(this.profileLabel);
      // The profile names come straight from KeymapProfiles; OK saves the selected item's text.
      this.keymapCombo.setModel(new DefaultComboBoxModel(KeymapProfiles.profiles));
      this.keymapsPanel.add(this.keymapCombo);
      this.behaviorOptionsPanel.add(this.keymapsPanel, "Center");
      this.dragDropPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Drag_Drop")));
      this.onPaneLabel.setText(strings.getString("On_Pane"));
      this.dragDropPanel.add(this.onPaneLabel);
      this.dragDropCombo.setModel(new DefaultComboBoxModel(dragDropOptions));
      this.dragDropPanel.add(this.dragDropCombo);
      this.behaviorOptionsPanel.add(this.dragDropPanel, "West");
      this.behaviorTab.add(this.behaviorOptionsPanel, "North");
      // Tab index 6.
      this.settingsTabs.addTab(strings.getString("Behavior"), this.behaviorTab);
      this.displayTab.setLayout(new BorderLayout());
      this.displayContent.setLayout(new BorderLayout());
      this.displayLeftPanel.setLayout(new BorderLayout());
      this.displayTopPanel.setLayout(new BorderLayout());
      this.customizePanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Customize")));
      this.customizePanel.setLayout(new GridBagLayout());
      this.tabPositionCombo.setModel(new DefaultComboBoxModel(tabPositionOptions));
      GridBagConstraints gridBagConstraints9;
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.anchor = 17;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.customizePanel.add(this.tabPositionCombo, gridBagConstraints9);
      this.tabPositionLabel.setText(strings.getString("Tab_Position"));
	  gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.customizePanel.add(this.tabPositionLabel, gridBagConstraints9);
      this.bigIconsCheck.setText(strings.getString("Use_Big_Icons"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.anchor = 17;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.customizePanel.add(this.bigIconsCheck, gridBagConstraints9);
      this.toolbarLabel.setText(strings.getString("Toolbar"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.customizePanel.add(this.toolbarLabel, gridBagConstraints9);
      this.fileLabel.setText(strings.getString("File"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 2;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.customizePanel.add(this.fileLabel, gridBagConstraints9);
      this.systemIconsCheck.setText(strings.getString("Use_System_Icons"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 2;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.customizePanel.add(this.systemIconsCheck, gridBagConstraints9);
      this.displayTopPanel.add(this.customizePanel, "Center");
      this.fontsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Fonts")));
      this.fontsPanel.setLayout(new GridBagLayout());
      this.tablesFontLabel.setText(strings.getString("Tables"));
      GridBagConstraints gridBagConstraints7;
	  gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.anchor = 13;
      gridBagConstraints7.insets = new Insets(4, 5, 4, 5);
      this.fontsPanel.add(this.tablesFontLabel, gridBagConstraints7);
      this.tableFontButton.setText(strings.getString("Fonts"));
      // The chosen font is stored as the button's own font, which OK later reads back.
      this.tableFontButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFont(ev);
         }
      });
      gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.insets = new Insets(4, 5, 4, 5);
      this.fontsPanel.add(this.tableFontButton, gridBagConstraints7);
      this.fontsLabel.setText(strings.getString("Logs"));
      gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 0;
      gridBagConstraints7.gridy = 1;
      gridBagConstraints7.anchor = 13;
      gridBagConstraints7.insets = new Insets(4, 5, 4, 5);
      this.fontsPanel.add(this.fontsLabel, gridBagConstraints7);
      this.logFontButton.setText(strings.getString("Fonts"));
      this.logFontButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.chooseFont(ev);
         }
      });
      gridBagConstraints7 = new GridBagConstraints();
      gridBagConstraints7.gridx = 1;
      gridBagConstraints7.gridy = 1;
      gridBagConstraints7.insets = new Insets(4, 5, 4, 5);
      this.fontsPanel.add(this.logFontButton, gridBagConstraints7);
      this.displayTopPanel.add(this.fontsPanel, "East");
      this.displayLeftPanel.add(this.displayTopPanel, "West");
      this.queueColorsPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Queue_Thread_Colors")));
      this.queueColorsPanel.setPreferredSize(new Dimension(200, 130));
      this.queueColorsPanel.setLayout(new BorderLayout());
      this.colorListScrollPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.colorListScrollPane.setPreferredSize(new Dimension(200, 100));
      // Single selection, so queueColorClicked edits exactly one entry.
      this.queueColorList.setSelectionMode(0);
      this.queueColorList.setCellRenderer(new ColorListCellRenderer(this));
      this.queueColorList.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.queueColorClicked();
         }
      });
      this.colorListScrollPane.setViewportView(this.queueColorList);
      this.queueColorsPanel.add(this.colorListScrollPane, "Center");
      this.displayLeftPanel.add(this.queueColorsPanel, "Center");
      this.displayContent.add(this.displayLeftPanel, "North");
      this.displayTab.add(this.displayContent, "Center");
      this.displayLowerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.displayLowerPanel.setLayout(new BorderLayout());
      // The caption notes that locale, look-and-feel and viewer changes need a restart, although a
      // changed look-and-feel is also applied live on OK.
      this.languagesSkinsPanel.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("Languages_Skins") + " (" + StringUtil.tran("Requires Restart") + ")"));
      this.languagesSkinsPanel.setLayout(new GridBagLayout());
      this.lookFeelLabel.setText(strings.getString("Look_Feel"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 2;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.languagesSkinsPanel.add(this.lookFeelLabel, gridBagConstraints9);
      this.lookAndFeelCombo.setPreferredSize(new Dimension(150, 22));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 3;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.anchor = 17;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.languagesSkinsPanel.add(this.lookAndFeelCombo, gridBagConstraints9);
      this.localeCombo.setPreferredSize(new Dimension(150, 22));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.languagesSkinsPanel.add(this.localeCombo, gridBagConstraints9);
      this.localeLabel.setText(strings.getString("Locale"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.languagesSkinsPanel.add(this.localeLabel, gridBagConstraints9);
      this.viewerOptionLabel.setText(strings.getString("Viewer_F3_Option"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.languagesSkinsPanel.add(this.viewerOptionLabel, gridBagConstraints9);
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.fill = 2;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.languagesSkinsPanel.add(this.viewerOptionCombo, gridBagConstraints9);
      this.displayLowerPanel.add(this.languagesSkinsPanel, "North");
      this.tableColorsContainer.setLayout(new BorderLayout());
      this.tableColorPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Table_Color")));
      this.tableColorPanel.setLayout(new GridBagLayout());
      this.tableBackgroundLabel.setText(strings.getString("Background"));
      GridBagConstraints gridBagConstraints16;
	  gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.anchor = 13;
      gridBagConstraints16.insets = new Insets(3, 3, 3, 3);
      this.tableColorPanel.add(this.tableBackgroundLabel, gridBagConstraints16);
      this.linkArchivesLabel.setText(strings.getString("Link_Archives"));
      gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.gridx = 0;
      gridBagConstraints16.gridy = 1;
      gridBagConstraints16.anchor = 13;
      gridBagConstraints16.insets = new Insets(3, 3, 3, 3);
      this.tableColorPanel.add(this.linkArchivesLabel, gridBagConstraints16);
      // JLabel is not opaque by default, and without this the swatch's background colour would not
      // be painted.
      this.tableBackgroundSwatch.setOpaque(true);
      this.tableBackgroundSwatch.setPreferredSize(new Dimension(30, 15));
      this.tableBackgroundSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.insets = new Insets(3, 3, 3, 3);
      this.tableColorPanel.add(this.tableBackgroundSwatch, gridBagConstraints16);
      this.linkArchivesSwatch.setOpaque(true);
      this.linkArchivesSwatch.setPreferredSize(new Dimension(30, 15));
      this.linkArchivesSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.gridx = 1;
      gridBagConstraints16.gridy = 1;
      gridBagConstraints16.insets = new Insets(3, 3, 3, 3);
      this.tableColorPanel.add(this.linkArchivesSwatch, gridBagConstraints16);
      this.tableColorsContainer.add(this.tableColorPanel, "West");
      this.logTextColorPanel.setBorder(BorderFactory.createTitledBorder(strings.getString("Log_Text_Color")));
      this.logTextColorPanel.setLayout(new GridBagLayout());
      this.commandColorLabel.setText(strings.getString("Command"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.ipadx = 4;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.commandColorLabel, gridBagConstraints9);
      this.leftReplyColorLabel.setText(strings.getString("Left_Reply"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 2;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.ipadx = 2;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.leftReplyColorLabel, gridBagConstraints9);
      this.infoLabel.setText(strings.getString("Info"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 0;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.ipadx = 2;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.infoLabel, gridBagConstraints9);
      this.errorColorLabel.setText(strings.getString("Error"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 2;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.ipadx = 2;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.errorColorLabel, gridBagConstraints9);
      this.rightReplyLabelGrid.setText(strings.getString("Right_Reply"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 4;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.ipadx = 2;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.rightReplyLabelGrid, gridBagConstraints9);
      this.logBackgroundLabel.setText(strings.getString("Background"));
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 4;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.anchor = 13;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.logBackgroundLabel, gridBagConstraints9);
      this.commandColorSwatch.setOpaque(true);
      this.commandColorSwatch.setPreferredSize(new Dimension(30, 15));
      // All six log colour swatches and the two table swatches share swatchClicked, which
      // recolours whichever label was clicked.
      this.commandColorSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.commandColorSwatch, gridBagConstraints9);
      this.infoColorSwatch.setOpaque(true);
      this.infoColorSwatch.setPreferredSize(new Dimension(30, 15));
      this.infoColorSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 3;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.infoColorSwatch, gridBagConstraints9);
      this.leftReplyColorSwatch.setOpaque(true);
      this.leftReplyColorSwatch.setPreferredSize(new Dimension(30, 15));
      this.leftReplyColorSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 5;
      gridBagConstraints9.gridy = 0;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.leftReplyColorSwatch, gridBagConstraints9);
      this.errorColorSwatch.setOpaque(true);
      this.errorColorSwatch.setPreferredSize(new Dimension(30, 15));
      this.errorColorSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 1;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.errorColorSwatch, gridBagConstraints9);
      this.rightReplyColorSwatch.setOpaque(true);
      this.rightReplyColorSwatch.setPreferredSize(new Dimension(30, 15));
      this.rightReplyColorSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 3;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.rightReplyColorSwatch, gridBagConstraints9);
      this.backgroundColorSwatch.setOpaque(true);
      this.backgroundColorSwatch.setPreferredSize(new Dimension(30, 15));
      this.backgroundColorSwatch.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            GlobalOptionsDialog.this.swatchClicked(evt);
         }
      });
      gridBagConstraints9 = new GridBagConstraints();
      gridBagConstraints9.gridx = 5;
      gridBagConstraints9.gridy = 1;
      gridBagConstraints9.insets = new Insets(3, 3, 3, 3);
      this.logTextColorPanel.add(this.backgroundColorSwatch, gridBagConstraints9);
      this.tableColorsContainer.add(this.logTextColorPanel, "Center");
      this.displayLowerPanel.add(this.tableColorsContainer, "South");
      this.displayTab.add(this.displayLowerPanel, "North");
      // Tab index 7, the last tab.
      this.settingsTabs.addTab(strings.getString("Display"), this.displayTab);
      this.getContentPane().add(this.settingsTabs, "Center");
      this.dialogButtonPanel.setLayout(new BorderLayout());
      this.okButton.setText(strings.getString("ok"));
      this.buttonPanelEast.add(this.okButton);
      this.cancelButton.setText(strings.getString("cancel"));
      this.buttonPanelEast.add(this.cancelButton);
      this.dialogButtonPanel.add(this.buttonPanelEast, "East");
      this.helpButton.setText(strings.getString("help"));
      // Opens the help page for the tab that is currently selected.
      this.helpButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ev) {
            GlobalOptionsDialog.this.showHelp();
         }
      });
      this.buttonPanelWest.add(this.helpButton);
      this.dialogButtonPanel.add(this.buttonPanelWest, "West");
      this.getContentPane().add(this.dialogButtonPanel, "South");
      // Packing lays out the content, but the constructor's later setSize fixes the final size.
      this.pack();
   }


   /**
    * Toggles the two fields and their browse buttons together; the play button and the trigger
    * hint button are not affected.
    */
   private void setTriggerFieldsEnabled(boolean selected) {
      this.soundPathField.setEditable(selected);
      this.soundBrowseButton.setEnabled(selected);
      this.triggerCommandField.setEditable(selected);
      this.triggerBrowseButton.setEnabled(selected);
      this.triggerParamsField.setEditable(selected);

   }

   /**
    * Enables each limit spinner from its own obey check box; called from both check boxes and once
    * from loadSettings.
    */
   final void updateSpeedLimitFields() {
      if (this.obeyDownloadLimitCheck.isSelected()) {
         this.downloadLimitSpinner.setEnabled(true);
      } else {
         this.downloadLimitSpinner.setEnabled(false);
      }

      if (this.obeyUploadLimitCheck.isSelected()) {
         this.uploadLimitSpinner.setEnabled(true);
      } else {
         this.uploadLimitSpinner.setEnabled(false);
      }

   }

   /**
    * Does nothing when no row is selected, so typing into the field without a selection changes no
    * event.
    */
   final void applyTriggerParameter() {
      if (this.logColorTable.getSelectedRow() >= 0) {
         this.logColorTable.setValueAt(this.triggerCommandField.getText(), this.logColorTable.getSelectedRow(), 2);
      }

   }

   /**
    * Called from loadSettings and from the spinner's ancestor listener.
    */
   final void updateGlacierLimitField() {
      this.glacierLimitSpinner.setEnabled(this.obeyGlacierLimitCheck.isSelected());
   }

   /**
    * Copies the sound path into column 1 of the selected row; also called by chooseFile after a
    * sound file is picked.
    */
   final void applySoundPath() {
      if (this.logColorTable.getSelectedRow() >= 0) {
         this.logColorTable.setValueAt(this.soundPathField.getText(), this.logColorTable.getSelectedRow(), 1);
      }

   }

   /**
    * Copies the parameters text into column 3 of the selected row.
    */
   private void applyTriggerArguments() {
      if (this.logColorTable.getSelectedRow() >= 0) {
         this.logColorTable.setValueAt(this.triggerParamsField.getText(), this.logColorTable.getSelectedRow(), 3);
      }
   }

   /**
    * Moves every stored preference into its control. Index-based combos apply the inverse of the
    * mappings used in actionPerformed, and out-of-range values fall back to fixed indices.
    */
   private void loadSettings(UserPreferences prefs) {
      this.showTabsCheck.setSelected(prefs.isRestoreTabs());
      this.checkUpdateCheck.setSelected(prefs.isCheckUpdate());
      this.emailField.setText(prefs.getEmail());
      this.startupDirField.setText(prefs.getStartupDir());
      // These five come from the log configuration read in the constructor, not from
      // UserPreferences.
      this.fileLoggingCheck.setSelected(this.fileLoggingEnabled);
      this.logFileField.setText(this.logFilePattern);
      this.logLevelCombo.setSelectedItem(this.logLevel);
      this.logFileLimitSpinner.setValue(new Integer(this.logFileLimit));
      this.connectionLimitSpinner.setValue(new Integer(prefs.getConnectionLimit()));
      this.connectRetrySpinner.setValue(new Integer(prefs.getConnectRetry()));
      this.retryCountSpinner.setValue(new Integer(prefs.getRetryCount()));
      this.retryDelaySpinner.setValue(new Integer(prefs.getRetryDelay()));
      // Stored mode 1 selects PASV and 2 selects PORT.
      this.connectionModeCombo.setSelectedIndex(prefs.getConnectionMode() - 1);
      // Zero, negatives and Integer.MAX_VALUE all show "Unlimited"; any other value, such as 3, is
      // shown as its digits in the editor.
      if (prefs.getMaxLogins() != Integer.MAX_VALUE && prefs.getMaxLogins() > 0) {
         this.maxLoginsCombo.getEditor().setItem(String.valueOf(prefs.getMaxLogins()));
      } else {
         this.maxLoginsCombo.getEditor().setItem(connectionLimitOptions[0]);
      }
      this.certVerifyCombo.setSelectedIndex(prefs.getCertVerify());
      this.activePortRangeField.setText(prefs.getActivePortRange());
      this.activeIpField.setText(prefs.getActiveIp());
      // The dialog edits this separate list, so rule changes reach the preferences only when OK
      // copies them back.
      this.overwriteRules.clear();
      this.overwriteRules.addAll(prefs.getOverwriteRules());
      this.defaultRuleName = prefs.getDefaultRuleName();
      this.antiIdleCheck.setSelected(prefs.isAntiIdle());
      this.antiIdleCommandCombo.setSelectedIndex(prefs.getAntiIdleCommand());
      this.antiIdleSecondsSpinner.setValue(new Integer(prefs.getAntiIdleSeconds()));
      // Mirrors the check box listener, which fires only on clicks, not on setSelected.
      if (!prefs.isAntiIdle()) {
         this.antiIdleCommandCombo.setEnabled(false);
         this.antiIdleSecondsSpinner.setEnabled(false);
      }

      this.closeIdleCheck.setSelected(prefs.isCloseIdle());
      this.closeIdleSpinner.setValue(new Integer(prefs.getCloseIdleMinutes()));
      if (!prefs.isCloseIdle()) {
         this.closeIdleSpinner.setEnabled(false);
      }

      this.transferModeCombo.setSelectedIndex(prefs.getTransferMode() - 1);
      this.defaultPermissionCombo.setSelectedIndex(prefs.getDefaultPermission() - 1);
      this.bundleWindowCheck.setSelected(prefs.isBundleWindow());
      this.verifyCrcCheck.setSelected(prefs.isVerifyCrc());
      this.autoRefreshCheck.setSelected(prefs.isAutoRefresh());
      // Stored bytes become KB; 65536 shows as 64.
      this.speedLimitSpinner.setValue(new Integer(prefs.getIoBlockSize() / 1024));
      this.obeyDownloadLimitCheck.setSelected(prefs.isObeyDownloadLimit());
      this.downloadLimitSpinner.setValue(new Integer(prefs.getDownloadLimit()));
      this.obeyUploadLimitCheck.setSelected(prefs.isObeyUploadLimit());
      this.uploadLimitSpinner.setValue(new Integer(prefs.getUploadLimit()));
      // Brings the limit spinners' enabled state in line with the check boxes just set.
      this.updateSpeedLimitFields();
      this.uploadCaseCombo.setSelectedIndex(prefs.getUploadCase() - 1);
      this.downloadCaseCombo.setSelectedIndex(prefs.getDownloadCase() - 1);
      this.queueRetrySpinner.setValue(new Integer(prefs.getQueueRetry()));
      // Bytes to MB with integer division, so 10485760 shows as 10.
      this.multipartSizeSpinner.setValue(new Integer((int) (prefs.getMultipartSize() / 1048576L)));
      this.obeyGlacierLimitCheck.setSelected(prefs.isObeyGlacierLimit());
      this.glacierLimitSpinner.setValue(new Integer(prefs.getGlacierLimit()));
      // Applies the enabled rule once for the loaded check box value.
      this.updateGlacierLimitField();
      this.showLocalHiddenCheck.setSelected(prefs.isShowLocalHidden());
      this.showRemoteHiddenCheck.setSelected(prefs.isShowRemoteHidden());
      this.commandField.setText(prefs.getCommand());
      this.commandParamsField.setText(prefs.getCommandParams());
      this.shellCommandField.setText(prefs.getShellCommand());
      this.shellParamsField.setText(prefs.getShellParams());
      this.diffCommandField.setText(prefs.getDiffCommand());
      this.diffParamsField.setText(prefs.getDiffParams());
      this.enableSoundCheck.setSelected(prefs.isEnableSoundEvents());
      this.enableTriggerCheck.setSelected(prefs.isEnableTrigger());

      // Sound events are held as three parallel arrays (sound, command, parameters) with one entry
      // per event name; row i of the table is built from entry i of each.
      for(int i = 0; i < prefs.getSoundEvents()[0].length; ++i) {
         ((DefaultTableModel)this.logColorTable.getModel()).addRow(new String[]{UserPreferences.eventNames[i], prefs.getSoundEvents()[0][i], prefs.getSoundEvents()[1][i], prefs.getSoundEvents()[2][i]});
      }

      // No row is selected right after loading, so the parameter fields start read-only.
      this.setTriggerFieldsEnabled(false);
      // Falls back to index 1 (Transfer) when the stored value is past the list end.
      if (prefs.getDragDrop() < this.dragDropCombo.getItemCount()) {
         this.dragDropCombo.setSelectedIndex(prefs.getDragDrop());
      } else {
         this.dragDropCombo.setSelectedIndex(1);
      }

      this.keymapCombo.setSelectedItem(prefs.getKeymapProfile());
      // Out-of-range values select index 3, "Open".
      if (prefs.getLocalDoubleClick() < this.localDoubleClickCombo.getItemCount()) {
         this.localDoubleClickCombo.setSelectedIndex(prefs.getLocalDoubleClick());
      } else {
         this.localDoubleClickCombo.setSelectedIndex(3);
      }

      // Out-of-range values select index 2, "nothing".
      if (prefs.getRemoteDoubleClick() < this.remoteDoubleClickCombo.getItemCount()) {
         this.remoteDoubleClickCombo.setSelectedIndex(prefs.getRemoteDoubleClick());
      } else {
         this.remoteDoubleClickCombo.setSelectedIndex(2);
      }

      this.targzCheck.setSelected(prefs.isTargz());
      // Built from the saved language and country codes so it can be compared with the entries of
      // availableLocales.
      Locale savedLocale = new Locale(prefs.getLanguage(), prefs.getCountry());
      Locale currentLocale = Locale.getDefault();
      if (availableLocales == null) {
         availableLocales = Locale.getAvailableLocales();
      }
      
      String language;
      // Adds one display name per locale in array order, so the combo index equals the array
      // index; a locale with a country shows as language, comma, country.
      for(int idx = 0; idx < availableLocales.length; ++idx) {
          language = availableLocales[idx].getDisplayLanguage();
          if (!availableLocales[idx].getDisplayCountry().trim().equals("")) {
              language = language + ", " + availableLocales[idx].getDisplayCountry();
          }
          
          this.localeCombo.addItem(language);
      }
      
      int locale = -1;
      int currentLocaleIndex = -1;
      
      // Finds both the saved locale and the JVM default; if either appears twice, the last match
      // wins.
      for(int idx = 0; idx < availableLocales.length; ++idx) {
         if (availableLocales[idx].equals(savedLocale)) {
            locale = idx;
         }

         if (availableLocales[idx].equals(currentLocale)) {
            currentLocaleIndex = idx;
         }
      }

	  // Falls back to the default locale, and if neither is found, logs an error and leaves the
	  // selection unset.
	  if (locale >= 0)  {
		  this.localeCombo.setSelectedIndex(locale);
	  }
      else {
		  if (currentLocaleIndex >= 0)
			  this.localeCombo.setSelectedIndex(currentLocaleIndex);
		  else
			  LOG.error("Locale not found!");
	  }
      int lookAndFeel  = -1;
      int defaultLaF = -1;
      
      if (installedLookAndFeels == null) {
         installedLookAndFeels = UIManager.getInstalledLookAndFeels();
      }

      // Names are added in array order, keeping combo index and array index aligned for OK.
      for(int idx = 0; idx < installedLookAndFeels.length; ++idx) {
         this.lookAndFeelCombo.addItem(installedLookAndFeels[idx].getName());
      }

      // Records the saved look-and-feel and the system one in a single pass, matching on class
      // name.
      for(int fileHandler = 0; fileHandler < installedLookAndFeels.length; ++fileHandler) {
         if (installedLookAndFeels[fileHandler].getClassName().equals(prefs.getLookAndFeel())) {
            lookAndFeel = fileHandler;
         }

         if (installedLookAndFeels[fileHandler].getClassName().equals(UIManager.getSystemLookAndFeelClassName())) {
            defaultLaF = fileHandler;
         }
      }

      // Prefers the saved look-and-feel, then the system one, otherwise logs an error.
      if (lookAndFeel >= 0) {
         this.lookAndFeelCombo.setSelectedIndex(lookAndFeel);
      } else {
         if (defaultLaF >= 0)  {
             this.lookAndFeelCombo.setSelectedIndex(defaultLaF);
         }
         else { 
             LOG.error("Look and Feel not found!");
         }
      }

      // Both combos are non-editable, so a name missing from the charset list leaves the current
      // selection in place.
      this.serverEncodingCombo.setSelectedItem(prefs.getServerEncoding());
      this.viewerOptionCombo.setSelectedItem(prefs.getViewerOption());
      // Each swatch stores its colour in both background and foreground; OK reads only the
      // background.
      this.commandColorSwatch.setBackground(new Color(prefs.getCommandColor()));
      this.commandColorSwatch.setForeground(new Color(prefs.getCommandColor()));
      this.infoColorSwatch.setBackground(new Color(prefs.getInfoColor()));
      this.infoColorSwatch.setForeground(new Color(prefs.getInfoColor()));
      this.leftReplyColorSwatch.setBackground(new Color(prefs.getLeftReplyColor()));
      this.leftReplyColorSwatch.setForeground(new Color(prefs.getLeftReplyColor()));
      this.errorColorSwatch.setBackground(new Color(prefs.getErrorColor()));
      this.errorColorSwatch.setForeground(new Color(prefs.getErrorColor()));
      this.rightReplyColorSwatch.setBackground(new Color(prefs.getRightReplyColor()));
      this.rightReplyColorSwatch.setForeground(new Color(prefs.getRightReplyColor()));
      this.backgroundColorSwatch.setBackground(new Color(prefs.getBackgroundColor()));
      this.backgroundColorSwatch.setForeground(new Color(prefs.getBackgroundColor()));
      this.tableBackgroundSwatch.setBackground(new Color(prefs.getTableBackgroundColor()));
      this.tableBackgroundSwatch.setForeground(new Color(prefs.getTableBackgroundColor()));
      this.tableBackgroundSwatch.setOpaque(true);
      this.linkArchivesSwatch.setBackground(new Color(prefs.getLinkArchivesColor()));
      this.linkArchivesSwatch.setForeground(new Color(prefs.getLinkArchivesColor()));

      // Always loads 40 queue colours; OK writes the same 40 back.
      for(int i = 0; i < 40; ++i) {
         this.colorListModel.addElement(prefs.getQueueColor(i));
      }

      // Fonts are parked on the buttons themselves; chooseFont changes them and OK reads them
      // back.
      this.tableFontButton.setFont(prefs.getTableFont());
      this.logFontButton.setFont(prefs.getLogFont());
      // Stored codes 1, 2, 3, 4 select Top, Left, Bottom, Right, so code 3 lands on index 3 and
      // code 4 on index 2; anything else shows Top.
      switch(prefs.getTabPlacement()) {
      case 1:
	  this.tabPositionCombo.setSelectedIndex(0);
	  break;
      case 2:
	  this.tabPositionCombo.setSelectedIndex(1);
	  break;
      case 3:
	  this.tabPositionCombo.setSelectedIndex(3);
	  break;
      case 4:
	  this.tabPositionCombo.setSelectedIndex(2);
	  break;
      default:
	  this.tabPositionCombo.setSelectedIndex(0);
      }
   	this.bigIconsCheck.setSelected(prefs.isBigIcons());
   	this.systemIconsCheck.setSelected(prefs.isSystemIcons());
   }

   /**
    * Disposes the dialog without saving, the same as Cancel.
    */
   protected final void closeDialog() {
      this.dispose();
   }

   /**
    * Cancel disposes without saving. OK first checks the speed limits against the IO block size,
    * then writes every control into the preferences, saves them, disposes the dialog, and
    * afterwards updates the log configuration and look-and-feel.
    */
   public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == this.cancelButton) {
         this.dispose();
      } else if (ev.getSource() == this.okButton) {
         // An obeyed limit must be at least the IO block size in KB: with a 64 KB block, a
         // download limit of 50 fails and 64 passes; an unticked box skips its check.
         if ((!this.obeyDownloadLimitCheck.isSelected() || ((Integer) this.downloadLimitSpinner.getValue()).intValue() >= ((Integer) this.speedLimitSpinner.getValue()).intValue()) && 
		     (!this.obeyUploadLimitCheck.isSelected() || ((Integer) this.uploadLimitSpinner.getValue()).intValue() >= ((Integer) this.speedLimitSpinner.getValue()).intValue())) {
            UserPreferences prefs = UserPreferences.getInstance();
             prefs.setCheckUpdate(this.checkUpdateCheck.isSelected());
            prefs.setRestoreTabs(this.showTabsCheck.isSelected());
            prefs.setEmail(this.emailField.getText());
            prefs.setStartupDir(this.startupDirField.getText());
            prefs.setConnectionLimit(((Integer) this.connectionLimitSpinner.getValue()).intValue());
            prefs.setConnectRetry(((Integer) this.connectRetrySpinner.getValue()).intValue());
            prefs.setRetryCount(((Integer) this.retryCountSpinner.getValue()).intValue());
            // Only a changed delay is stored and pushed to the running transfer queue, and the
            // queue view is refreshed when one exists.
            if (prefs.getRetryDelay() != ((Integer) this.retryDelaySpinner.getValue()).intValue()) {
               prefs.setRetryDelay(((Integer) this.retryDelaySpinner.getValue()).intValue());
               AppContext.getInstance().getTransferQueue().setRetryDelay(((Integer) this.retryDelaySpinner.getValue()).intValue());
               if (AppContext.getInstance().getTransferQueueView() != null) {
                  AppContext.getInstance().getTransferQueueView().refresh();
               }
            }

            // Combo indices become stored values by adding one; loadSettings subtracts it.
            prefs.setConnectionMode(this.connectionModeCombo.getSelectedIndex() + 1);
            // The editor text is parsed with 0 as the fallback argument, and 0 is one of the
            // values loadSettings shows as "Unlimited".
            prefs.setMaxLogins(ParseUtils.parseIntOrDefault(this.maxLoginsCombo.getEditor().getItem().toString(), 0));
            prefs.setCertVerify(this.certVerifyCombo.getSelectedIndex());
            // Replaces the stored rules with the working list in one step.
            prefs.getOverwriteRules().clear();
            prefs.getOverwriteRules().addAll(this.overwriteRules);
            prefs.setDefaultRuleName(this.defaultRuleName);
            prefs.setActiveIp(this.activeIpField.getText());
            prefs.setActivePortRange(this.activePortRangeField.getText());
            if (prefs.getActivePortRange() == null) {
                prefs.getActiveMode().setPortRange("0");
            } 
            else {
                try {
                    prefs.getActiveMode().setPortRange(prefs.getActivePortRange());
                } 
                catch (Exception exc) {
                    LOG.error("Active Mode Port Range is wrong");
                    if (AppContext.getInstance().getErrorReporter(null) != null)  {
                        AppContext.getInstance().getErrorReporter(null).report("Active Mode Port Range is wrong");
                    }
                }
            }
            
            // A non-blank IP is resolved now; an unknown host clears the address, logs the message
            // and reports it if an error reporter exists, and a blank IP clears the address as
            // well.
            if (prefs.getActiveIp() != null && !prefs.getActiveIp().trim().equals("")) {
               try {
                  prefs.getActiveMode().address = InetAddress.getByName(prefs.getActiveIp());
               } catch (UnknownHostException ex) {
                  prefs.getActiveMode().address = null;
                  LOG.error(ex.getMessage());
                  if (AppContext.getInstance().getErrorReporter(null) != null)  {
                      AppContext.getInstance().getErrorReporter(null).report(ex.getMessage());
                  }
               }
            } else {
               prefs.getActiveMode().address = null;
            }

            prefs.setAntiIdle(this.antiIdleCheck.isSelected());
            prefs.setAntiIdleCommand(this.antiIdleCommandCombo.getSelectedIndex());
            prefs.setAntiIdleSeconds(((Integer) this.antiIdleSecondsSpinner.getValue()).intValue());
            prefs.setCloseIdle(this.closeIdleCheck.isSelected());
            prefs.setCloseIdleMinutes(((Integer) this.closeIdleSpinner.getValue()).intValue());
            prefs.setTransferMode(this.transferModeCombo.getSelectedIndex() + 1);
            // Index plus one, narrowed to short, matching loadSettings' minus one.
            prefs.setDefaultPermission((short)(this.defaultPermissionCombo.getSelectedIndex() + 1));
            prefs.setBundleWindow(this.bundleWindowCheck.isSelected());
            prefs.setVerifyCrc(this.verifyCrcCheck.isSelected());
            prefs.setAutoRefresh(this.autoRefreshCheck.isSelected());
            // KB to bytes: 64 << 10 is 65536.
            prefs.setIoBlockSize(((Integer) this.speedLimitSpinner.getValue()).intValue() << 10);
            prefs.setObeyDownloadLimit(this.obeyDownloadLimitCheck.isSelected());
            prefs.setDownloadLimit(((Integer) this.downloadLimitSpinner.getValue()).intValue());
            prefs.setObeyUploadLimit(this.obeyUploadLimitCheck.isSelected());
            prefs.setUploadLimit(((Integer) this.uploadLimitSpinner.getValue()).intValue());
            prefs.setUploadCase(this.uploadCaseCombo.getSelectedIndex() + 1);
            prefs.setDownloadCase(this.downloadCaseCombo.getSelectedIndex() + 1);
            prefs.setQueueRetry((Integer) this.queueRetrySpinner.getValue());
            // MB to bytes computed in long arithmetic, because the 5120 MB maximum is larger than
            // int can hold in bytes.
            prefs.setMultipartSize(1024L * 1024 * ((Integer) this.multipartSizeSpinner.getValue()).intValue());
            prefs.setObeyGlacierLimit(this.obeyGlacierLimitCheck.isSelected());
            prefs.setGlacierLimit(((Integer) this.glacierLimitSpinner.getValue()).intValue());
            prefs.setShowLocalHidden(this.showLocalHiddenCheck.isSelected());
            prefs.setShowRemoteHidden(this.showRemoteHiddenCheck.isSelected());
            prefs.setCommand(this.commandField.getText());
            prefs.setCommandParams(this.commandParamsField.getText());
            prefs.setShellCommand(this.shellCommandField.getText());
            prefs.setShellParams(this.shellParamsField.getText());
            prefs.setDiffCommand(this.diffCommandField.getText());
            prefs.setDiffParams(this.diffParamsField.getText());
            prefs.setEnableSoundEvents(this.enableSoundCheck.isSelected());
            prefs.setEnableTrigger(this.enableTriggerCheck.isSelected());

            // Writes the table back by row index, which works because rows were added in event
            // order and are never reordered here.
            for(int idx = 0; idx < prefs.getSoundEvents()[0].length; ++idx) {
               prefs.getSoundEvents()[0][idx] = (String)this.logColorTable.getModel().getValueAt(idx, 1);
               prefs.getSoundEvents()[1][idx] = (String)this.logColorTable.getModel().getValueAt(idx, 2);
               prefs.getSoundEvents()[2][idx] = (String)this.logColorTable.getModel().getValueAt(idx, 3);
            }

            prefs.setDragDrop(this.dragDropCombo.getSelectedIndex());
            prefs.setKeymapProfile(this.keymapCombo.getSelectedItem().toString());
            prefs.setLocalDoubleClick(this.localDoubleClickCombo.getSelectedIndex());
            prefs.setRemoteDoubleClick(this.remoteDoubleClickCombo.getSelectedIndex());
            prefs.setTargz(this.targzCheck.isSelected());

            // Converts the combo position back to a Locale through the array the combo was built
            // from.
            Locale selectedLocale= availableLocales[this.localeCombo.getSelectedIndex()];
            prefs.setLanguage(selectedLocale.getLanguage());
            prefs.setCountry(selectedLocale.getCountry());
            
            // The chosen look-and-feel is saved and the flag set only when its class name differs
            // from the stored one.
            UIManager.LookAndFeelInfo selectedLaF= installedLookAndFeels[this.lookAndFeelCombo.getSelectedIndex()];
            if (!prefs.getLookAndFeel().equals(selectedLaF.getClassName())) {
                this.lookAndFeelChanged= true;
                prefs.setLookAndFeel(selectedLaF.getClassName());
            }
            
            prefs.setServerEncoding((String)this.serverEncodingCombo.getSelectedItem());
            prefs.setViewerOption((String)this.viewerOptionCombo.getSelectedItem());
            // Colours are stored as the packed int from getRGB.
            prefs.setCommandColor(this.commandColorSwatch.getBackground().getRGB());
            prefs.setInfoColor(this.infoColorSwatch.getBackground().getRGB());
            prefs.setLeftReplyColor(this.leftReplyColorSwatch.getBackground().getRGB());
            prefs.setErrorColor(this.errorColorSwatch.getBackground().getRGB());
            prefs.setRightReplyColor(this.rightReplyColorSwatch.getBackground().getRGB());
            prefs.setBackgroundColor(this.backgroundColorSwatch.getBackground().getRGB());
            prefs.setTableBackgroundColor(this.tableBackgroundSwatch.getBackground().getRGB());
            prefs.setLinkArchivesColor(this.linkArchivesSwatch.getBackground().getRGB());

            // Writes all 40 colours, using the per-index default for any position the list model
            // does not hold.
            for(int idx = 0; idx < 40; ++idx) {
                Color col;
                if (idx < this.colorListModel.size())
                    col= (Color)this.colorListModel.getElementAt(idx);
                else
                    col= new Color(UserPreferences.defaultQueueColor(idx));
                prefs.setQueueColor(idx, col.getRGB());
            }

            // Name, style and size are saved separately for each of the two fonts.
            Font tableFont = this.tableFontButton.getFont();
            prefs.setTableFontName(tableFont.getName());
            prefs.setTableFontStyle(tableFont.getStyle());
            prefs.setTableFontSize(tableFont.getSize());
            Font logFont = this.logFontButton.getFont();
            prefs.setLogFontName(logFont.getName());
            prefs.setLogFontStyle(logFont.getStyle());
            prefs.setLogFontSize(logFont.getSize());
            // Inverse of the loadSettings mapping: Top 1, Left 2, Right 4, Bottom 3.
            switch(this.tabPositionCombo.getSelectedIndex()) {
               case 0:
                  prefs.setTabPlacement(1);
                  break;
               case 1:
                  prefs.setTabPlacement(2);
                  break;
               case 2:
                  prefs.setTabPlacement(4);
                  break;
               case 3:
                  prefs.setTabPlacement(3);
                  break;
               default:
                  prefs.setTabPlacement(1);
            }

            // The new placement reaches the tab manager at once instead of waiting for a restart.
            AppContext.getInstance().getTabManager().setTabPlacement(prefs.getTabPlacement());
            prefs.setBigIcons(this.bigIconsCheck.isSelected());
            prefs.setSystemIcons(this.systemIconsCheck.isSelected());
            // Saving comes before applyChanges.
            prefs.save();
            UserPreferences.getInstance().applyChanges();            
            // The dialog is disposed before the log configuration is written, so any failure past
            // this point happens with the dialog already gone.
            this.dispose();
            boolean changed = false;
            // A toggled check box writes either the FileHandler class alone or an empty handlers
            // list; otherwise the original value is written back.
            if (this.fileLoggingCheck.isSelected() != this.fileLoggingEnabled) {
                changed = true;
                if (this.fileLoggingCheck.isSelected()) {
                    this.logConfig.setProperty("handlers", "java.util.logging.FileHandler");
                }
                else {
                    this.logConfig.setProperty("handlers", "");
                }
            }
            else {
                this.logConfig.setProperty("handlers", this.fileHandlerClass);
            }
            // The level falls back to the original when the combo has no selection; any difference
            // in pattern, level or limit also marks the file as changed.
            Object selectedItem= this.logLevelCombo.getSelectedItem();
            if (!this.logFilePattern.equals(this.logFileField.getText()))  {
                changed = true;
            }
            if (!this.logLevel.equals(selectedItem == null ? this.logLevel : selectedItem.toString()))  {
                changed = true;
            }
            if (this.logFileLimit != ((Integer) this.logFileLimitSpinner.getValue()).intValue())  {
                changed = true;
            }
            
			// These properties are always updated in memory, and the file count is always written
			// as 5.
			this.logConfig.setProperty("java.util.logging.FileHandler.pattern", this.logFileField.getText());
			this.logConfig.setProperty(".level", selectedItem == null ? this.logLevel : selectedItem.toString());
			this.logConfig.setProperty("java.util.logging.FileHandler.limit", this.logFileLimitSpinner.getValue().toString());
			this.logConfig.setProperty("java.util.logging.FileHandler.count", String.valueOf(5));
			this.logConfig.setProperty("java.util.logging.FileHandler.formatter", this.formatterClass);
			
            // The file is rewritten only when something changed; otherwise the updates above stay
            // in memory.
            if (changed) {
                ConfigWriter.writeConfig(this.logConfig, AppPaths.getLogConfigFile(), "Example Client Log Configuration, see JDK1.4 logger properties for help");
            }
            
            // Switches the look-and-feel live and repaints the main frame; a failure is only
            // logged.
            if (this.lookAndFeelChanged) {
                try {
                    LOG.info("Change to LAF: " + UserPreferences.getInstance().getLookAndFeel());
                    UIManager.setLookAndFeel(UserPreferences.getInstance().getLookAndFeel());
                    SwingUtilities.updateComponentTreeUI(AppContext.getInstance().getMainFrame());
                    AppContext.getInstance().getMainFrame().pack();
                }
                catch (Exception ex) {
                    LOG.error(ex);
                }
            }
            
         } else {
			 // Shows the Transfer tab, where the limits are set, and leaves the dialog open so the
			 // user can correct them.
			 this.settingsTabs.setSelectedIndex(2);
			 JOptionPane.showMessageDialog(this, StringUtil.tran("Speed limit should be bigger than IO Block to take effect."),
                                             StringUtil.tran("Warning"), JOptionPane.INFORMATION_MESSAGE);
         }
      }

   }

   /**
    * One handler for all seven browse buttons, chosen by event source; each branch writes the
    * chosen absolute path into its matching text field.
    */
   private void chooseFile(ActionEvent ev) {
      FileChooserDialog chooser = new FileChooserDialog(this);
      ExtensionFileFilter filter = new ExtensionFileFilter();
      if (ev.getSource() == this.startupDirBrowseButton) {
         chooser.setFileSelectionMode(1);
         if (chooser.showDialog(this) == 0) {
            this.startupDirField.setText(chooser.getSelectedFile().getAbsolutePath());
         }
      } else if (ev.getSource() == this.logFileBrowseButton) {
         chooser.setFileSelectionMode(0);
         if (chooser.showDialog(this) == 0) {
            this.logFileField.setText(chooser.getSelectedFile().getAbsolutePath());
         }
      } else if (ev.getSource() == this.soundBrowseButton) {
         // The sound chooser filters to wav and au extensions.
         filter.addExtension("wav");
         filter.addExtension("au");
         filter.setDescription("Wav Audio");
         chooser.setFileFilter(filter);
         chooser.setFileSelectionMode(0);
         if (chooser.showDialog(this) == 0) {
            this.soundPathField.setText(chooser.getSelectedFile().getAbsolutePath());
            // setText raises no key events, so the path is pushed into the selected table row
            // explicitly.
            this.applySoundPath();
         }
      } else if (ev.getSource() == this.commandBrowseButton) {
         // On macOS the command-type choosers start in a fixed directory under /Applications.
         if (OsUtils.isMac()) {
            chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
         }
         if (chooser.showDialog(this) == 0) {
            this.commandField.setText(chooser.getSelectedFile().getAbsolutePath());
         }
      } else if (ev.getSource() == this.triggerBrowseButton) {
         if (OsUtils.isMac()) {
            chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
         }
         if (chooser.showDialog(this) == 0) {
            this.triggerCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
            // Pushes the picked command into the selected event row, for the same reason as the
            // sound branch.
            this.applyTriggerParameter();
         }
      } else if (ev.getSource() == this.editorBrowseButton) {
         if (OsUtils.isMac()) {
            chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
         }
         if (chooser.showDialog(this) == 0) {
            this.shellCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
         }
      } else if (ev.getSource() == this.diffBrowseButton) {
         if (OsUtils.isMac()) {
            chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
         }
         if (chooser.showDialog(this) == 0) {
            this.diffCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
         }
      }
   }

   /**
    * Stores the name of the rule in column 0 of the selected row; the table is then redrawn to
    * show the new default.
    */
   private void makeDefaultRule() {
      int selectedRow = this.overwriteRulesTable.getSelectedRow();
      if (selectedRow >= 0) {
         this.defaultRuleName = ((Rule) this.overwriteRulesTable.getValueAt(selectedRow, 0)).getName();
         this.overwriteRulesTable.updateUI();
      }
   }

   /**
    * Opens a modal rule dialog seeded with the current list; only an accepted rule is appended.
    */
   private void addRule() {
      OverwriteRuleDialog dlg = new OverwriteRuleDialog(this, true, this.overwriteRules, (Rule) null);
      dlg.setVisible(true);
      if (dlg.accepted) {
         this.overwriteRules.add(dlg.rule);
         this.overwriteRulesTable.updateUI();
      }
   }

   /**
    * Row 0 is never edited. After an accepted edit the old rule is found by identity and replaced
    * at the same position, keeping the list order.
    */
   private void editRule() {
      int selectedRow = this.overwriteRulesTable.getSelectedRow();
      if (selectedRow > 0) {
         Rule oldRule = (Rule) this.overwriteRulesTable.getValueAt(selectedRow, 0);
         OverwriteRuleDialog dlg = new OverwriteRuleDialog(this, true, this.overwriteRules, oldRule);
         dlg.setVisible(true);
         if (dlg.accepted) {
            // The search starts at index 1, matching the skipped first row, and stops after the
            // first replacement.
            for (int idx = 1; idx < this.overwriteRules.size(); idx++) {
               if (this.overwriteRules.get(idx) == oldRule) {
                  this.overwriteRules.remove(idx);
                  this.overwriteRules.add(idx, dlg.rule);
                  this.overwriteRulesTable.updateUI();
                  return;
               }
            }
         }
      }
   }

   /**
    * Row 0 and any rule named "None" are never deleted; other rules are removed by object.
    */
   private void deleteRule() {
      int selectedRow = this.overwriteRulesTable.getSelectedRow();
      Rule oldRule;
      if (selectedRow > 0 && (oldRule = (Rule) this.overwriteRulesTable.getValueAt(selectedRow, 0)) != null
            && !oldRule.getName().equals("None")) {
         this.overwriteRules.remove(oldRule);
         // Deleting the current default also clears the default name.
         if (oldRule.getName().equals(this.defaultRuleName)) {
            this.defaultRuleName = null;
         }
         this.overwriteRulesTable.updateUI();
      }
   }

   /**
    * Opens a modal per-site rules dialog owned by the main frame, not by this dialog.
    */
   private void showSiteOverwriteRules() {
      SiteOverwriteRulesDialog dlg = new SiteOverwriteRulesDialog(AppContext.getInstance().getMainFrame(), true, null);
      UiUtils.centerDialog(AppContext.getInstance().getMainFrame(), dlg);
      dlg.setVisible(true);
   }

   /**
    * The diff hint button shows hint 2; the command, editor and trigger hint buttons show hint 1.
    */
   private void hintActionPerformed(ActionEvent ev) {
      if (ev.getSource() == this.diffHintButton) {
         AppContext.getInstance().showParameterHint(2);
         return;
      }
      AppContext.getInstance().showParameterHint(1);
   }

   /**
    * Enables the parameter fields only while a row is selected.
    */
   private void eventTableClicked() {
      if (this.logColorTable.getSelectedRow() >= 0) {
         this.setTriggerFieldsEnabled(true);
      } else {
         this.setTriggerFieldsEnabled(false);
      }
   }

   /**
    * Blank or all-space paths are ignored; otherwise the sound plays and the path is logged.
    */
   private void playSound() {
      String path = this.soundPathField.getText();
      if (!path.trim().equals("")) {
         LOG.info("Play sound: " + path);
         UiUtils.playSound(path);
      }
   }

   /**
    * Opens a font chooser preset to the clicked button's font family and size, then installs the
    * chosen font on that button.
    */
   private void chooseFont(ActionEvent ev) {
      JButton source = (JButton) ev.getSource();
      Font font = source.getFont();
      try {
         // The font family list is refreshed on every call; if it cannot be loaded, the error is
         // reported and three generic family names are used.
         FontChooserDialog.fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      } catch (Exception ex) {
         AppContext.getInstance().getErrorReporter(null)
               .report("Font Chooser Error: Failed to load the System font list. Default font list loaded.");
         FontChooserDialog.fontFamilies = new String[]{"monospace", "serif", "sans-serif"};
      }
      // A fixed list of offered sizes is installed before the chooser is built.
      FontChooserDialog.fontSizes = new String[]{"8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "22", "24", "26", "28", "36",
            "48", "72"};
      FontChooserDialog chooser = new FontChooserDialog(AppContext.getInstance().getMainFrame());
      // Only family and size are preset; bold and italic are read back from the chooser but not
      // preset.
      SimpleAttributeSet attributes = new SimpleAttributeSet();
      StyleConstants.setFontFamily(attributes, font.getName());
      StyleConstants.setFontSize(attributes, font.getSize());
      chooser.setAttributes(attributes);
      chooser.setVisible(true);
      AttributeSet chosen = chooser.getAttributes();
      String fontFamily = StyleConstants.getFontFamily(chosen);
      int fontSize = StyleConstants.getFontSize(chosen);
      boolean bold = StyleConstants.isBold(chosen);
      boolean italic = StyleConstants.isItalic(chosen);
      int style;
      // Bold and italic combine into Font style 3, bold alone gives 1, italic alone 2, and neither
      // 0.
      if (bold & italic) {
         style = 3;
      } else if (bold) {
         style = 1;
      } else if (italic) {
         style = 2;
      } else {
         style = 0;
      }
      // The button's font is where OK reads the choice from.
      source.setFont(new Font(fontFamily, style, fontSize));
   }

   /**
    * Opens a colour chooser seeded with the selected queue colour; the entry is replaced only when
    * a colour is chosen, since showDialog returns null on cancel.
    */
   private void queueColorClicked() {
      int selectedIndex = this.queueColorList.getSelectedIndex();
      Color color;
      if (selectedIndex >= 0 && (color = JColorChooser.showDialog(this, "Choose color",
            (Color) this.colorListModel.getElementAt(selectedIndex))) != null) {
         this.colorListModel.setElementAt(color, selectedIndex);
      }
   }

   /**
    * Recolours the clicked swatch in background and foreground; cancelling returns null and leaves
    * it unchanged.
    */
   private void swatchClicked(MouseEvent ev) {
      JLabel source = (JLabel) ev.getSource();
      Color color = JColorChooser.showDialog(this, StringUtil.tran("Choose color"), source.getBackground());
      if (color != null) {
         source.setBackground(color);
         source.setForeground(color);
      }
   }

   /**
    * The anchor is "#2_6_" plus the selected tab index plus one, so the Transfer tab at index 2
    * opens "#2_6_3".
    */
   private void showHelp() {
      UiUtils.openUrl(AppContext.helpUrl + "#2_6_" + String.valueOf(this.settingsTabs.getSelectedIndex() + 1));
   }
}
