package unnamed;

/** A connection to an account's storage. */
public interface RemoteConnection
{
    PropertyFactory getProperties();

    boolean isConnected();
}
