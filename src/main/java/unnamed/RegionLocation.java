/*
 * Maps S3 region codes to readable names for display.
 */
package unnamed;

/** An S3 bucket's region. */
public class RegionLocation extends LocationBase
{
    /**
     * The short codes "US" and "EU" share their labels with us-east-1 and eu-west-1.
     */
    private static final String[][] LABELS = { { "us-east-1", "US Standard" }, { "US", "US Standard" }, { "EU", "Europe (Ireland)" },
        { "eu-west-1", "Europe (Ireland)" }, { "us-west-1", "US West (N. California)" }, { "us-west-2", "US West (Oregon)" },
        { "ap-southeast-1", "Asia Pacific (Singapore)" }, { "ap-northeast-1", "Asia Pacific (Tokyo)" }, { "sa-east-1", "South America (Sao Paulo)" } };

    public static String getRegionLabel(String code)
    {
        // A null code is looked up as us-east-1.
        return label(LABELS, code == null ? "us-east-1" : code);
    }
}
