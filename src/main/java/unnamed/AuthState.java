package unnamed;

/** What a client holds for a host: a LockEntry once a lock was taken there. */
public interface AuthState
{
}
