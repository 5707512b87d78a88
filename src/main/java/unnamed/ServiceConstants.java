/*
 * Exposes the storage library's settings file name for this package.
 */
package unnamed;

import org.jets3t.service.Constants;

public final class ServiceConstants
{
    public static final String PROPERTIES_FILENAME = Constants.JETS3T_PROPERTIES_FILENAME;

    private ServiceConstants()
    {
    }
}
