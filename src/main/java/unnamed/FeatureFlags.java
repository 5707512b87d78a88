package unnamed;

public final class FeatureFlags
{
    private FeatureFlags()
    {
    }

    /** When on, a header sort is kept as the browser's sort for the next folders it opens. */
    public static boolean isSortSyncEnabled()
    {
        return true;
    }
}
