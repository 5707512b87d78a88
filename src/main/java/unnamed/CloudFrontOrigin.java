package unnamed;

/** A grant to a CloudFront origin access identity's canonical user, with the text shown for it. */
public class CloudFrontOrigin extends CanonicalUser
{
    public String text;

    public CloudFrontOrigin(String canonicalUserId)
    {
        super(canonicalUserId);
    }
}
