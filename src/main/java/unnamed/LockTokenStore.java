package unnamed;

import java.util.Hashtable;

/** The lock tokens a client holds, by path, sent back in If headers. */
public class LockTokenStore
{
    private final Hashtable tokens = new Hashtable();

    public String getTransactionId()
    {
        return null;
    }

    public String[] getIfTokens()
    {
        return (String[]) tokens.values().toArray(new String[0]);
    }

    /** The lock this client holds on host, or null. */
    public AuthState getAuthState(Object scope, String host)
    {
        return null;
    }

    public void addToken(String path, String token)
    {
        if (token != null)
        {
            tokens.put(path, token);
        }
    }

    public String getToken(String path)
    {
        return (String) tokens.get(path);
    }

    public void removeToken(String path)
    {
        tokens.remove(path);
    }
}
