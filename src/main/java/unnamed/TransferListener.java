package unnamed;

/** Told about a WebDAV transfer's steps, and asked whether to stop it. */
public interface TransferListener
{
    void onPrepare();

    void onTransferStart();

    void onProgress(long bytes);

    void onTransferEnd();

    boolean isCancelled();
}
