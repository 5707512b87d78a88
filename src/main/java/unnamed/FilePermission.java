package unnamed;

/** A Google Storage bucket's or object's ACL as the properties panel shows it. */
public class FilePermission extends S3Permission
{
    public FilePermission()
    {
        super(new AccessPolicy());
    }

    public FilePermission(AccessPolicy acl)
    {
        super(acl);
    }

    public void setPermission(FilePermission other)
    {
        acl.setOwner(other.getOwner());
        acl.setGrants(other.getGrants());
    }
}
