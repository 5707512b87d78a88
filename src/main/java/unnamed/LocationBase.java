package unnamed;

/** Where a bucket lives: whether the service told, and its region code. */
public class LocationBase extends OriginKey
{
    public boolean hasLocation;
    public String regionCode;

    static String label(String[][] labels, String code)
    {
        for (String[] pair : labels)
        {
            if (pair[0].equals(code))
            {
                return pair[1];
            }
        }
        return null;
    }
}
