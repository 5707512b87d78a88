/*
 * A properties file read into memory, with integer lookups that fall back to a default.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFile extends Properties
{
    public PropertiesFile()
    {
    }

    public PropertiesFile(InputStream in) throws IOException
    {
        load(in);
    }

    public int getIntProperty(String key, int defaultValue)
    {
        return ParseUtils.parseIntOrDefault(getProperty(key), defaultValue);
    }
}
