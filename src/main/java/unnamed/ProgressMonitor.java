package unnamed;

/** Told how far a transfer has come. */
public interface ProgressMonitor
{
    void progress(long transferredBytes, long totalSize);
}
