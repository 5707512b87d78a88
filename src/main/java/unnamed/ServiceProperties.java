package unnamed;

import org.jets3t.service.Jets3tProperties;

/** The storage library's settings file, read once per name. */
public final class ServiceProperties
{
    private ServiceProperties()
    {
    }

    public static Jets3tProperties getInstance(String fileName)
    {
        return Jets3tProperties.getInstance(fileName);
    }
}
