/*
 * Maps a Google Storage location code such as "EU" to its display name through LocationBase.label;
 * an unknown code gives null.
 */
package unnamed;

/** A Google Storage bucket's location. */
public class GoogleBucketLocation extends LocationBase
{
    private static final String[][] LABELS = { { "US", "United States" }, { "EU", "European Union" }, { "ASIA", "Asia" } };

    public static String getRegionLabel(String code)
    {
        return label(LABELS, code);
    }
}
