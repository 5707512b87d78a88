/*
 * Adds up the bytes a transfer moves and passes the running total and the expected size to an
 * optional monitor. start resets the count and the cancel flag, and another thread can set that
 * flag.
 */
package unnamed;

/** Counts a transfer's bytes for its monitor, and carries the request to cancel it. */
public class TransferProgress
{
    public ProgressMonitor monitor;
    public long totalSize;
    public long transferredBytes;
    /**
     * volatile, so a cancel made on another thread is seen by the transferring thread.
     */
    private volatile boolean cancelled;

    public void start()
    {
        transferredBytes = 0;
        cancelled = false;
    }

    public void add(long bytes)
    {
        transferredBytes += bytes;
        if (monitor != null)
        {
            // The monitor gets the running total and the expected size, both counted from the last
            // start.
            monitor.progress(transferredBytes, totalSize);
        }
    }

    public void finish()
    {
        if (monitor != null)
        {
            monitor.progress(transferredBytes, totalSize);
        }
    }

    public void cancel()
    {
        cancelled = true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
