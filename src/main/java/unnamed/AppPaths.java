/*
 * Where the program keeps its files: the user's config folder (~/.config/unnamed) and the
 * java.util.logging configuration in it, copied from the shipped default on first use.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AppPaths
{
    public static String defaultLogPattern = "%h/.config/unnamed/client%g.log";

    private AppPaths()
    {
    }

    public static File getConfigDir()
    {
        File dir = new File(System.getProperty("user.home"), ".config/unnamed");
        dir.mkdirs();
        return dir;
    }

    public static File getLogConfigFile()
    {
        File file = new File(getConfigDir(), "logging.properties");
        if (!file.exists())
        {
            try (InputStream in = AppPaths.class.getResourceAsStream("/logging.properties");
                 OutputStream out = new FileOutputStream(file))
            {
                in.transferTo(out);
            }
            catch (IOException e)
            {
                AppContext.getInstance().getLogger(null).error(e.getMessage());
            }
        }
        return file;
    }
}
