/*
 * Writes properties files and closes streams without letting a close error escape.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public final class ConfigWriter
{
    private ConfigWriter()
    {
    }

    /**
     * A failed close is logged as a warning and not thrown; stream must not be null.
     */
    public static void closeStream(Closeable stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            AppContext.getInstance().getLogger(null).warn(e.getMessage());
        }
    }

    /**
     * Stores props in properties format with comment as the header; the file is closed by
     * try-with-resources, and a write failure is reported to the user instead of thrown.
     */
    public static void writeConfig(Properties props, File file, String comment)
    {
        try (OutputStream out = new FileOutputStream(file))
        {
            props.store(out, comment);
        }
        catch (IOException e)
        {
            AppContext.getInstance().getErrorReporter(null).report("Cannot write " + file + ": " + e.getMessage());
        }
    }
}
