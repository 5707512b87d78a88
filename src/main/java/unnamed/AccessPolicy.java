package unnamed;

/** An access control list: owner and grants. DEFAULT sends no ACL, so the service's default applies. */
public class AccessPolicy
{
    public static final AccessPolicy DEFAULT = new AccessPolicy();

    OwnerInfo owner;
    GrantEntry[] grants = new GrantEntry[0];

    public void setOwner(OwnerInfo owner)
    {
        this.owner = owner;
    }

    public void setGrants(GrantEntry[] grants)
    {
        this.grants = grants;
    }
}
