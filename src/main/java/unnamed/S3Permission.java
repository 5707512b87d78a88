/*
 * Turns an access policy's grants into a Unix-style permission string. getPermissionString scans
 * every grant once per group: the owner's canonical id first, then the authenticated-users URI,
 * then the all-users URI.
 */
package unnamed;

/**
 * An S3 ACL as a permission. The string shows what the owner, the authenticated users and
 * everyone may do, three "rw-" groups in that order.
 */
public class S3Permission extends Permission
{
    public static final String ALL_USERS = "http://acs.amazonaws.com/groups/global/AllUsers";
    public static final String AUTHENTICATED_USERS = "http://acs.amazonaws.com/groups/global/AuthenticatedUsers";

    protected AccessPolicy acl;

    public S3Permission(AccessPolicy acl)
    {
        this.acl = acl;
    }

    public OwnerInfo getOwner()
    {
        return acl.owner;
    }

    public GrantEntry[] getGrants()
    {
        return acl.grants;
    }

    public String getPermissionString()
    {
        return group(null) + group(AUTHENTICATED_USERS) + group(ALL_USERS);
    }

    private String group(String uri)
    {
        boolean read = false;
        boolean write = false;
        for (GrantEntry grant : acl.grants)
        {
            // An owner match needs a canonical-user grantee whose id equals the owner's id, so
            // with no owner nothing matches. Group grantees match when they equal the URI string.
            boolean matches = uri == null ? grant.grantee instanceof CanonicalUser && acl.owner != null
                && acl.owner.id.equals(((CanonicalUser) grant.grantee).id) : uri.equals(grant.grantee);
            if (matches)
            {
                // FULL_CONTROL sets both flags and the third place is always "-". For example,
                // owner FULL_CONTROL plus all-users READ gives "rw----r--".
                read |= grant.permission.equals("READ") || grant.permission.equals("FULL_CONTROL");
                write |= grant.permission.equals("WRITE") || grant.permission.equals("FULL_CONTROL");
            }
        }
        return (read ? "r" : "-") + (write ? "w" : "-") + "-";
    }
}
