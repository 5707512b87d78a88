package unnamed;

/** Sets a download up to undo the compression its upload applied. */
public final class DownloadFilters
{
    private DownloadFilters()
    {
    }

    public static void configure(FileItem target, DownloadHandler handler)
    {
        handler.gunzip = true;
    }
}
