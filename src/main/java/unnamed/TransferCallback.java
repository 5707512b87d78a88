package unnamed;

/** Told about a download's progress; S3Connection reports through its TransferProgress instead. */
public interface TransferCallback
{
}
