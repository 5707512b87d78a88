package unnamed;

/** A WebDAV lock held on a resource: its token and the owner it was taken for. */
public final class LockEntry implements AuthState
{
    public String token;
    public String owner;

    public LockEntry(String token, String owner)
    {
        this.token = token;
        this.owner = owner;
    }

    public String getOwner()
    {
        return owner;
    }
}
