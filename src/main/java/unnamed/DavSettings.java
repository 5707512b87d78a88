package unnamed;

/** How to sign in to a WebDAV server. */
public class DavSettings
{
    final String userName;
    final String password;

    public DavSettings(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }
}
