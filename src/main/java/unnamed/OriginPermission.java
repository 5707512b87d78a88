package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An S3 bucket's or object's ACL as the properties panel edits it, CloudFront grants included. */
public class OriginPermission extends S3Permission
{
    public OriginPermission()
    {
        super(new AccessPolicy());
    }

    public OriginPermission(AccessPolicy acl)
    {
        super(acl);
    }

    /** Takes over the owner and grants of other. */
    public void setPermission(OriginPermission other)
    {
        acl.setOwner(other.getOwner());
        acl.setGrants(other.getGrants());
    }

    /** Adds a READ grant for the CloudFront origin access identity. */
    public void addGrant(CloudFrontOrigin origin)
    {
        List grants = new ArrayList(Arrays.asList(acl.grants));
        grants.add(new GrantEntry(origin, "READ"));
        acl.setGrants((GrantEntry[]) grants.toArray(new GrantEntry[0]));
    }
}
