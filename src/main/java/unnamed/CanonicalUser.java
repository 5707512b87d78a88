package unnamed;

/** A grantee named by canonical user id; an empty id stands for the account owner. */
public class CanonicalUser
{
    public String id;

    public CanonicalUser(String id)
    {
        this.id = id;
    }
}
