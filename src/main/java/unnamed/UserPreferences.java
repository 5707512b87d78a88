/*
 * The user's settings, held as one properties file in the user's config folder (AppPaths). Every
 * value has a default, so a new user starts with a working set; save writes the file back.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.UIManager;

/**
 * Built once through getInstance: the constructor reads the properties file into settings, then
 * rebuilds the overwrite rules and the sound-event table from their indexed keys. Getters read
 * settings with a default on each call, setters only change settings, and nothing reaches disk
 * until save, which writes the rules and sound events back into their indexed keys before storing
 * everything.
 */
public final class UserPreferences
{
    /**
     * Order matters here: an event's index is its column in soundEvents and the first number in
     * its "soundEvent.<index>.<row>" key, so reordering or inserting names would attach saved
     * sounds to other events.
     */
    public static final String[] eventNames = { "Connect", "Disconnect", "Transfer Complete", "Queue Complete", "Error" };

    /**
     * Created lazily by getInstance, which is the only code that assigns it.
     */
    private static UserPreferences instance;

    /**
     * Holds every stored value as text, keyed by name; typed getters parse on each call, so a
     * setter's value is seen by the very next read with no cache to refresh.
     */
    private final Properties settings = new Properties();
    /**
     * Rule objects in list order; position i is saved under "overwriteRule.<i>.name" and
     * "overwriteRule.<i>.action".
     */
    private final List overwriteRules = new ArrayList();
    /**
     * Three rows of eventNames.length columns; row k, column i is stored under
     * "soundEvent.<i>.<k>".
     */
    private final String[][] soundEvents = new String[3][eventNames.length];
    /**
     * Callers share this one object through getActiveMode.
     */
    private final ActiveMode activeMode = new ActiveMode();

    /** Active-mode data connections: the local address to announce and the ports to listen on. */
    public static final class ActiveMode
    {
        /**
         * The local address to announce; null until a caller sets it.
         */
        public InetAddress address;
        /**
         * Inclusive bounds written by setPortRange; "0" sets both to 0.
         */
        int firstPort;
        int lastPort;

        /** Takes "0" (any port), one port "5000", or a range "5000-5100"; throws on anything else. */
        public void setPortRange(String range)
        {
            // Trimming and splitting on "-" give one or two pieces, each trimmed again, so " 5000
            // - 5100 " yields firstPort 5000 and lastPort 5100.
            String[] parts = range.trim().split("-");
            // Three or more pieces, as in "1-2-3", are rejected before any parsing.
            if (parts.length > 2)
            {
                throw new IllegalArgumentException(range);
            }
            // Non-numeric text, including the empty first piece of "-5", makes parseInt throw
            // NumberFormatException, itself an IllegalArgumentException, so callers need to catch
            // only that one type.
            firstPort = Integer.parseInt(parts[0].trim());
            // A single number gives a one-port range.
            lastPort = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : firstPort;
            // A first port above 65535 is caught too, because lastPort then either exceeds 65535
            // or falls below firstPort; "5100-5000" fails the last test.
            if (firstPort < 0 || lastPort > 65535 || lastPort < firstPort)
            {
                throw new IllegalArgumentException(range);
            }
        }
    }

    /**
     * Private, so getInstance is the only way in. A missing file leaves settings empty and every
     * getter on its default; a read error is logged and loading goes on with whatever settings
     * holds.
     */
    private UserPreferences()
    {
        File file = getFile();
        if (file.exists())
        {
            // try-with-resources closes the stream whether load succeeds or throws.
            try (InputStream in = new FileInputStream(file))
            {
                settings.load(in);
            }
            catch (IOException e)
            {
                AppContext.getInstance().getLogger(null).error("Cannot read " + file + ": " + e.getMessage());
            }
        }
        // The number of saved rules; only keys 0 to count-1 are read, so any higher-numbered rule
        // keys in the file are ignored.
        int count = getInt("overwriteRule.count", 0);
        if (count == 0)
        {
            // When no rules are saved, the list gets a single rule named "None", the same name
            // getDefaultRuleName falls back to.
            overwriteRules.add(new Rule("None", Rule.ACTIONS[0]));
        }
        for (int i = 0; i < count; i++)
        {
            overwriteRules.add(new Rule(settings.getProperty("overwriteRule." + i + ".name"),
                settings.getProperty("overwriteRule." + i + ".action")));
        }
        // Reads row k, column i from "soundEvent.<i>.<k>", e.g. row 0 of "Error" (index 4) from
        // soundEvent.4.0.
        for (int k = 0; k < 3; k++)
        {
            for (int i = 0; i < eventNames.length; i++)
            {
                // The "" default keeps every cell non-null after loading.
                soundEvents[k][i] = settings.getProperty("soundEvent." + i + "." + k, "");
            }
        }
    }

    /**
     * Synchronized so two threads calling it first at the same moment still end up sharing one
     * instance.
     */
    public static synchronized UserPreferences getInstance()
    {
        if (instance == null)
        {
            instance = new UserPreferences();
        }
        return instance;
    }

    /**
     * Both the constructor and save go through here, so reading and writing use the same path.
     */
    static File getFile()
    {
        return new File(AppPaths.getConfigDir(), "preferences.properties");
    }

    /** Writes every setting to the preferences file. */
    public void save()
    {
        // The count is rewritten from the list's current size; if the list shrank, the old
        // higher-numbered rule keys stay in settings and the file, but the constructor stops at
        // the count and never reads them.
        settings.setProperty("overwriteRule.count", String.valueOf(overwriteRules.size()));
        for (int i = 0; i < overwriteRules.size(); i++)
        {
            // The list is raw, so each element is cast; anything in it that is not a Rule makes
            // save throw ClassCastException.
            Rule rule = (Rule) overwriteRules.get(i);
            settings.setProperty("overwriteRule." + i + ".name", rule.getName());
            settings.setProperty("overwriteRule." + i + ".action", rule.action);
        }
        for (int k = 0; k < 3; k++)
        {
            for (int i = 0; i < eventNames.length; i++)
            {
                // A null cell is saved as "" because Properties refuses null values, and loading
                // reads it back as "".
                settings.setProperty("soundEvent." + i + "." + k, soundEvents[k][i] == null ? "" : soundEvents[k][i]);
            }
        }
        // The values are copied into a PropertiesFile, which ConfigWriter writes to getFile with
        // the given header; settings itself is left as it is.
        PropertiesFile file = new PropertiesFile();
        file.putAll(settings);
        ConfigWriter.writeConfig(file, getFile(), "User preferences");
    }

    /** Puts the saved look of the lists and tables on the open main window. */
    public void applyChanges()
    {
        // When there is no file browser there is nothing to update and the method has no effect.
        FileBrowser browser = AppContext.getInstance().getFileBrowser();
        if (browser != null)
        {
            // Font and background are read from settings here, so whatever the setters stored
            // before this call is what shows; header and table are both repainted afterwards.
            browser.fileTable.setFont(getTableFont());
            browser.fileTable.setBackground(getListBackground());
            browser.fileTable.getTableHeader().repaint();
            browser.fileTable.repaint();
        }
    }

    private int getInt(String key, int defaultValue)
    {
        // Every int getter goes through here with its own default; ParseUtils decides what an
        // absent or malformed value becomes.
        return ParseUtils.parseIntOrDefault(settings.getProperty(key), defaultValue);
    }

    public List getOverwriteRules()
    {
        // The live list, not a copy; changes made through it are what save writes.
        return overwriteRules;
    }

    /** Rows: sound file, trigger command, trigger parameters; one column per event name. */
    public String[][] getSoundEvents()
    {
        // The array itself: cells a caller sets are the ones save writes, and its size stays 3 by
        // eventNames.length.
        return soundEvents;
    }

    public ActiveMode getActiveMode()
    {
        return activeMode;
    }

    /**
     * Steps the hue by 0.618034 and keeps the fraction, so neighbouring queues get far-apart hues:
     * index 0 gives 0, 1 gives 0.618, 2 gives 1.236 % 1 = 0.236. Saturation 0.35 and brightness
     * 0.95 keep every colour a light tint.
     */
    public static int defaultQueueColor(int index)
    {
        return Color.HSBtoRGB((index * 0.618034f) % 1f, 0.35f, 0.95f);
    }

    public Color getQueueColor(int index)
    {
        // A colour saved by setQueueColor wins, otherwise the computed default; Color(int) uses
        // only the low 24 bits, so any alpha in the stored int is dropped.
        return new Color(getInt("queueColor." + index, defaultQueueColor(index)));
    }

    public void setQueueColor(int index, int rgb)
    {
        settings.setProperty("queueColor." + index, String.valueOf(rgb));
    }

    public Color getListBackground()
    {
        // The default -1 is 0xFFFFFFFF, whose low 24 bits give white.
        return new Color(getTableBackgroundColor());
    }

    public Font getTableFont()
    {
        // Name, style and size are stored separately (setTableFontName, setTableFontStyle,
        // setTableFontSize) and default to Dialog, plain, 12 point.
        return new Font(settings.getProperty("tableFontName", Font.DIALOG), getInt("tableFontStyle", Font.PLAIN), getInt("tableFontSize", 12));
    }

    public void setTableFontName(String name)
    {
        settings.setProperty("tableFontName", name);
    }

    public Font getLogFont()
    {
        // Same scheme as getTableFont, with monospaced as the default name.
        return new Font(settings.getProperty("logFontName", Font.MONOSPACED), getInt("logFontStyle", Font.PLAIN), getInt("logFontSize", 12));
    }

    public void setLogFontName(String name)
    {
        settings.setProperty("logFontName", name);
    }

    public short getDefaultPermission()
    {
        // The cast keeps only the low 16 bits, so a stored 65537 reads back as 1.
        return (short) getInt("defaultPermission", 1);
    }

    public void setDefaultPermission(short value)
    {
        settings.setProperty("defaultPermission", String.valueOf(value));
    }

    public long getMultipartSize()
    {
        // Parsed with Long.parseLong directly rather than through getInt, so stored text that is
        // not a number throws NumberFormatException here; the default 10485760 is 10 × 1024 ×
        // 1024.
        return Long.parseLong(settings.getProperty("multipartSize", "10485760"));
    }

    public void setMultipartSize(long value)
    {
        settings.setProperty("multipartSize", String.valueOf(value));
    }

    public String getActiveIp()
    {
        return settings.getProperty("activeIp", "");
    }

    public void setActiveIp(String value)
    {
        // Null is stored as "" because Properties rejects null values; after that the getter
        // returns "" rather than its default, and the same holds for the other string setters
        // below.
        settings.setProperty("activeIp", value == null ? "" : value);
    }

    public String getActivePortRange()
    {
        String value = settings.getProperty("activePortRange", "");
        // Turns an unset or empty value into null, so setActivePortRange(null) reads back as null.
        return value.isEmpty() ? null : value;
    }

    public void setActivePortRange(String value)
    {
        settings.setProperty("activePortRange", value == null ? "" : value);
    }

    public String getCommand()
    {
        return settings.getProperty("command", "");
    }

    public void setCommand(String value)
    {
        settings.setProperty("command", value == null ? "" : value);
    }

    public String getCommandParams()
    {
        return settings.getProperty("commandParams", "");
    }

    public void setCommandParams(String value)
    {
        settings.setProperty("commandParams", value == null ? "" : value);
    }

    public String getCountry()
    {
        // Unset means the JVM's default-locale country, looked up on each call; a saved value,
        // even "", takes precedence.
        return settings.getProperty("country", Locale.getDefault().getCountry());
    }

    public void setCountry(String value)
    {
        settings.setProperty("country", value == null ? "" : value);
    }

    public String getDefaultRuleName()
    {
        // Matches the name of the rule the constructor creates when none are saved.
        return settings.getProperty("defaultRuleName", "None");
    }

    public void setDefaultRuleName(String value)
    {
        settings.setProperty("defaultRuleName", value == null ? "" : value);
    }

    public String getDiffCommand()
    {
        return settings.getProperty("diffCommand", "");
    }

    public void setDiffCommand(String value)
    {
        settings.setProperty("diffCommand", value == null ? "" : value);
    }

    public String getDiffParams()
    {
        return settings.getProperty("diffParams", "");
    }

    public void setDiffParams(String value)
    {
        settings.setProperty("diffParams", value == null ? "" : value);
    }

    public String getEmail()
    {
        return settings.getProperty("email", "");
    }

    public void setEmail(String value)
    {
        settings.setProperty("email", value == null ? "" : value);
    }

    public String getKeymapProfile()
    {
        // The first entry of KeymapProfiles.profiles unless a profile was saved.
        return settings.getProperty("keymapProfile", KeymapProfiles.profiles[0]);
    }

    public void setKeymapProfile(String value)
    {
        settings.setProperty("keymapProfile", value == null ? "" : value);
    }

    public String getLanguage()
    {
        return settings.getProperty("language", Locale.getDefault().getLanguage());
    }

    public void setLanguage(String value)
    {
        settings.setProperty("language", value == null ? "" : value);
    }

    public String getLookAndFeel()
    {
        // The cross-platform look and feel's class name unless one was saved.
        return settings.getProperty("lookAndFeel", UIManager.getCrossPlatformLookAndFeelClassName());
    }

    public void setLookAndFeel(String value)
    {
        settings.setProperty("lookAndFeel", value == null ? "" : value);
    }

    public String getServerEncoding()
    {
        return settings.getProperty("serverEncoding", "UTF-8");
    }

    public void setServerEncoding(String value)
    {
        settings.setProperty("serverEncoding", value == null ? "" : value);
    }

    public String getShellCommand()
    {
        return settings.getProperty("shellCommand", "");
    }

    public void setShellCommand(String value)
    {
        settings.setProperty("shellCommand", value == null ? "" : value);
    }

    public String getShellParams()
    {
        return settings.getProperty("shellParams", "");
    }

    public void setShellParams(String value)
    {
        settings.setProperty("shellParams", value == null ? "" : value);
    }

    public String getStartupDir()
    {
        return settings.getProperty("startupDir", "");
    }

    public void setStartupDir(String value)
    {
        settings.setProperty("startupDir", value == null ? "" : value);
    }

    public String getViewerOption()
    {
        return settings.getProperty("viewerOption", "UTF-8");
    }

    public void setViewerOption(String value)
    {
        settings.setProperty("viewerOption", value == null ? "" : value);
    }

    public boolean isAntiIdle()
    {
        // parseBoolean reads only "true", in any letter case, as true, so a hand-edited "yes" or
        // "1" turns this and every boolean below false, even those whose default is true.
        return Boolean.parseBoolean(settings.getProperty("antiIdle", "false"));
    }

    public void setAntiIdle(boolean value)
    {
        settings.setProperty("antiIdle", String.valueOf(value));
    }

    public boolean isAutoRefresh()
    {
        return Boolean.parseBoolean(settings.getProperty("autoRefresh", "true"));
    }

    public void setAutoRefresh(boolean value)
    {
        settings.setProperty("autoRefresh", String.valueOf(value));
    }

    public boolean isBigIcons()
    {
        return Boolean.parseBoolean(settings.getProperty("bigIcons", "false"));
    }

    public void setBigIcons(boolean value)
    {
        settings.setProperty("bigIcons", String.valueOf(value));
    }

    public boolean isBundleWindow()
    {
        return Boolean.parseBoolean(settings.getProperty("bundleWindow", "false"));
    }

    public void setBundleWindow(boolean value)
    {
        settings.setProperty("bundleWindow", String.valueOf(value));
    }

    public boolean isCheckUpdate()
    {
        return Boolean.parseBoolean(settings.getProperty("checkUpdate", "true"));
    }

    public void setCheckUpdate(boolean value)
    {
        settings.setProperty("checkUpdate", String.valueOf(value));
    }

    public boolean isCloseIdle()
    {
        return Boolean.parseBoolean(settings.getProperty("closeIdle", "false"));
    }

    public void setCloseIdle(boolean value)
    {
        settings.setProperty("closeIdle", String.valueOf(value));
    }

    public boolean isEnableSoundEvents()
    {
        return Boolean.parseBoolean(settings.getProperty("enableSoundEvents", "false"));
    }

    public void setEnableSoundEvents(boolean value)
    {
        settings.setProperty("enableSoundEvents", String.valueOf(value));
    }

    public boolean isEnableTrigger()
    {
        return Boolean.parseBoolean(settings.getProperty("enableTrigger", "false"));
    }

    public void setEnableTrigger(boolean value)
    {
        settings.setProperty("enableTrigger", String.valueOf(value));
    }

    public boolean isObeyDownloadLimit()
    {
        return Boolean.parseBoolean(settings.getProperty("obeyDownloadLimit", "false"));
    }

    public void setObeyDownloadLimit(boolean value)
    {
        settings.setProperty("obeyDownloadLimit", String.valueOf(value));
    }

    public boolean isObeyGlacierLimit()
    {
        return Boolean.parseBoolean(settings.getProperty("obeyGlacierLimit", "false"));
    }

    public void setObeyGlacierLimit(boolean value)
    {
        settings.setProperty("obeyGlacierLimit", String.valueOf(value));
    }

    public boolean isObeyUploadLimit()
    {
        return Boolean.parseBoolean(settings.getProperty("obeyUploadLimit", "false"));
    }

    public void setObeyUploadLimit(boolean value)
    {
        settings.setProperty("obeyUploadLimit", String.valueOf(value));
    }

    public boolean isRestoreTabs()
    {
        return Boolean.parseBoolean(settings.getProperty("restoreTabs", "false"));
    }

    public void setRestoreTabs(boolean value)
    {
        settings.setProperty("restoreTabs", String.valueOf(value));
    }

    public boolean isShowLocalHidden()
    {
        return Boolean.parseBoolean(settings.getProperty("showLocalHidden", "true"));
    }

    public void setShowLocalHidden(boolean value)
    {
        settings.setProperty("showLocalHidden", String.valueOf(value));
    }

    public boolean isShowRemoteHidden()
    {
        return Boolean.parseBoolean(settings.getProperty("showRemoteHidden", "true"));
    }

    public void setShowRemoteHidden(boolean value)
    {
        settings.setProperty("showRemoteHidden", String.valueOf(value));
    }

    public boolean isSystemIcons()
    {
        return Boolean.parseBoolean(settings.getProperty("systemIcons", "false"));
    }

    public void setSystemIcons(boolean value)
    {
        settings.setProperty("systemIcons", String.valueOf(value));
    }

    public boolean isTargz()
    {
        return Boolean.parseBoolean(settings.getProperty("targz", "false"));
    }

    public void setTargz(boolean value)
    {
        settings.setProperty("targz", String.valueOf(value));
    }

    public boolean isVerifyCrc()
    {
        return Boolean.parseBoolean(settings.getProperty("verifyCrc", "false"));
    }

    public void setVerifyCrc(boolean value)
    {
        settings.setProperty("verifyCrc", String.valueOf(value));
    }

    public int getAntiIdleCommand()
    {
        return getInt("antiIdleCommand", 0);
    }

    public void setAntiIdleCommand(int value)
    {
        settings.setProperty("antiIdleCommand", String.valueOf(value));
    }

    public int getAntiIdleSeconds()
    {
        return getInt("antiIdleSeconds", 60);
    }

    public void setAntiIdleSeconds(int value)
    {
        settings.setProperty("antiIdleSeconds", String.valueOf(value));
    }

    public int getBackgroundColor()
    {
        return getInt("backgroundColor", -1);
    }

    public void setBackgroundColor(int value)
    {
        settings.setProperty("backgroundColor", String.valueOf(value));
    }

    public int getCertVerify()
    {
        return getInt("certVerify", 1);
    }

    public void setCertVerify(int value)
    {
        settings.setProperty("certVerify", String.valueOf(value));
    }

    public int getCloseIdleMinutes()
    {
        return getInt("closeIdleMinutes", 30);
    }

    public void setCloseIdleMinutes(int value)
    {
        settings.setProperty("closeIdleMinutes", String.valueOf(value));
    }

    public int getCommandColor()
    {
        return getInt("commandColor", -16777216);
    }

    public void setCommandColor(int value)
    {
        settings.setProperty("commandColor", String.valueOf(value));
    }

    public int getConnectRetry()
    {
        return getInt("connectRetry", 3);
    }

    public void setConnectRetry(int value)
    {
        settings.setProperty("connectRetry", String.valueOf(value));
    }

    public int getConnectionLimit()
    {
        return getInt("connectionLimit", 2);
    }

    public void setConnectionLimit(int value)
    {
        settings.setProperty("connectionLimit", String.valueOf(value));
    }

    public int getConnectionMode()
    {
        return getInt("connectionMode", 1);
    }

    public void setConnectionMode(int value)
    {
        settings.setProperty("connectionMode", String.valueOf(value));
    }

    public int getDownloadCase()
    {
        return getInt("downloadCase", 1);
    }

    public void setDownloadCase(int value)
    {
        settings.setProperty("downloadCase", String.valueOf(value));
    }

    public int getDownloadLimit()
    {
        return getInt("downloadLimit", 512);
    }

    public void setDownloadLimit(int value)
    {
        settings.setProperty("downloadLimit", String.valueOf(value));
    }

    public int getDragDrop()
    {
        return getInt("dragDrop", 1);
    }

    public void setDragDrop(int value)
    {
        settings.setProperty("dragDrop", String.valueOf(value));
    }

    public int getErrorColor()
    {
        return getInt("errorColor", -65536);
    }

    public void setErrorColor(int value)
    {
        settings.setProperty("errorColor", String.valueOf(value));
    }

    public int getGlacierLimit()
    {
        return getInt("glacierLimit", 512);
    }

    public void setGlacierLimit(int value)
    {
        settings.setProperty("glacierLimit", String.valueOf(value));
    }

    public int getInfoColor()
    {
        return getInt("infoColor", -16776961);
    }

    public void setInfoColor(int value)
    {
        settings.setProperty("infoColor", String.valueOf(value));
    }

    public int getIoBlockSize()
    {
        return getInt("ioBlockSize", 65536);
    }

    public void setIoBlockSize(int value)
    {
        settings.setProperty("ioBlockSize", String.valueOf(value));
    }

    public int getLeftReplyColor()
    {
        return getInt("leftReplyColor", -16751616);
    }

    public void setLeftReplyColor(int value)
    {
        settings.setProperty("leftReplyColor", String.valueOf(value));
    }

    public int getLinkArchivesColor()
    {
        return getInt("linkArchivesColor", -16776961);
    }

    public void setLinkArchivesColor(int value)
    {
        settings.setProperty("linkArchivesColor", String.valueOf(value));
    }

    public int getLocalDoubleClick()
    {
        return getInt("localDoubleClick", 3);
    }

    public void setLocalDoubleClick(int value)
    {
        settings.setProperty("localDoubleClick", String.valueOf(value));
    }

    public int getMaxLogins()
    {
        return getInt("maxLogins", 0);
    }

    public void setMaxLogins(int value)
    {
        settings.setProperty("maxLogins", String.valueOf(value));
    }

    public int getQueueRetry()
    {
        return getInt("queueRetry", 3);
    }

    public void setQueueRetry(Integer value)
    {
        settings.setProperty("queueRetry", String.valueOf(value));
    }

    public int getRemoteDoubleClick()
    {
        return getInt("remoteDoubleClick", 2);
    }

    public void setRemoteDoubleClick(int value)
    {
        settings.setProperty("remoteDoubleClick", String.valueOf(value));
    }

    public int getRetryCount()
    {
        return getInt("retryCount", 3);
    }

    public void setRetryCount(int value)
    {
        settings.setProperty("retryCount", String.valueOf(value));
    }

    public int getRetryDelay()
    {
        return getInt("retryDelay", 1);
    }

    public void setRetryDelay(int value)
    {
        settings.setProperty("retryDelay", String.valueOf(value));
    }

    public int getRightReplyColor()
    {
        return getInt("rightReplyColor", -8355712);
    }

    public void setRightReplyColor(int value)
    {
        settings.setProperty("rightReplyColor", String.valueOf(value));
    }

    public int getTabPlacement()
    {
        return getInt("tabPlacement", 1);
    }

    public void setTabPlacement(int value)
    {
        settings.setProperty("tabPlacement", String.valueOf(value));
    }

    public int getTableBackgroundColor()
    {
        // The default -1 is what getListBackground turns into white.
        return getInt("tableBackgroundColor", -1);
    }

    public void setTableBackgroundColor(int value)
    {
        settings.setProperty("tableBackgroundColor", String.valueOf(value));
    }

    public int getTransferMode()
    {
        return getInt("transferMode", 1);
    }

    public void setTransferMode(int value)
    {
        settings.setProperty("transferMode", String.valueOf(value));
    }

    public int getUploadCase()
    {
        return getInt("uploadCase", 1);
    }

    public void setUploadCase(int value)
    {
        settings.setProperty("uploadCase", String.valueOf(value));
    }

    public int getUploadLimit()
    {
        return getInt("uploadLimit", 512);
    }

    public void setUploadLimit(int value)
    {
        settings.setProperty("uploadLimit", String.valueOf(value));
    }

    /**
     * Read back by getTableFont, just as the log font style and size setters below are read by
     * getLogFont.
     */
    public void setTableFontStyle(int value)
    {
        settings.setProperty("tableFontStyle", String.valueOf(value));
    }

    public void setTableFontSize(int value)
    {
        settings.setProperty("tableFontSize", String.valueOf(value));
    }

    public void setLogFontStyle(int value)
    {
        settings.setProperty("logFontStyle", String.valueOf(value));
    }

    public void setLogFontSize(int value)
    {
        settings.setProperty("logFontSize", String.valueOf(value));
    }
}
