package unnamed;

import java.io.File;

/** Where a download goes and, when set up by DownloadFilters, whether its data is gzipped. */
public class DownloadHandler
{
    private final File targetFile;
    boolean gunzip;

    DownloadHandler(File targetFile)
    {
        this.targetFile = targetFile;
    }

    public File getTargetFile()
    {
        return targetFile;
    }
}
