package unnamed;

/** One lock that lockdiscovery reports: getLockToken gives the lock's owner, getLockTokenHref its token. */
public class ActiveLock
{
    private final String owner;
    private final String tokenHref;

    public ActiveLock(String owner, String tokenHref)
    {
        this.owner = owner;
        this.tokenHref = tokenHref;
    }

    public String getLockToken()
    {
        return owner;
    }

    public String getLockTokenHref()
    {
        return tokenHref;
    }
}
