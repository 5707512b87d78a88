/*
 * Reports whether the JVM's os.name property starts with "mac", ignoring case; an unset property
 * counts as not a Mac.
 */
package unnamed;

public final class OsUtils
{
    private OsUtils()
    {
    }

    public static boolean isMac()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
