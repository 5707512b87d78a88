/*
 * Looks up the program's display strings in the resources/bundle/strings properties bundle; a key
 * the bundle does not hold is shown as the key itself.
 */
package resources.bundle;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class StringUtil
{
    public static final String PRO = "PRO";
    /** Put before the caption of an option that only the pro version unlocks. */
    public static final String PRO_PREFIX = "(" + PRO + ") ";

    private static ResourceBundle bundle;

    private StringUtil()
    {
    }

    public static String tran(String key)
    {
        try
        {
            if (bundle == null)
            {
                bundle = ResourceBundle.getBundle("resources/bundle/strings");
            }
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
