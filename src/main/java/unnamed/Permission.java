package unnamed;

/** The permissions of a file or bucket, shown as a Unix-like "rwx" string. */
public abstract class Permission
{
    public abstract String getPermissionString();
}
