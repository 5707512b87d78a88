package unnamed;

/** Names of the keyboard layouts the settings dialog offers. */
public final class KeymapProfiles
{
    public static final String[] profiles = { "Default", "Classic" };

    private KeymapProfiles()
    {
    }
}
