package unnamed;

/** A CloudFront origin access identity and the S3 canonical user it acts as. */
public class AccessIdentity
{
    public String id;
    public String canonicalUserId;

    public AccessIdentity(String id, String canonicalUserId)
    {
        this.id = id;
        this.canonicalUserId = canonicalUserId;
    }
}
