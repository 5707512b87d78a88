package unnamed;

/** One grant of an ACL: a grantee (a CanonicalUser or a group URI) and a permission name. */
public class GrantEntry
{
    public Object grantee;
    public String permission;

    public GrantEntry(Object grantee, String permission)
    {
        this.grantee = grantee;
        this.permission = permission;
    }
}
