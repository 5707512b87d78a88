package unnamed;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.jets3t.service.utils.ServiceUtils;

/** Builds the objects that uploads send and the handlers that downloads write through. */
public final class ObjectFactory
{
    private ObjectFactory()
    {
    }

    /** An object for key with the file's data, length, metadata, ACL and original date. */
    public static StoredObject createUploadObject(String key, FileItem file, PropertyFactory props, boolean gzip, Map metadata,
        AccessPolicy acl, TransferProgress progress)
    {
        S3ObjectData object = new S3ObjectData(key);
        File data = file.getFile();
        object.setContentLength(data.length());
        object.setDataInputStream(new FileSegmentInputStream(data, 0, data.length()));
        if (metadata != null)
        {
            object.metadata.putAll(metadata);
        }
        object.addMetadata("jets3t-original-file-date-iso8601", ServiceUtils.formatIso8601Date(new Date(data.lastModified())));
        object.setAcl(acl);
        if (progress != null)
        {
            progress.totalSize = data.length();
        }
        return object;
    }

    public static DownloadHandler createDownloadHandler(StoredObject object, File target, PropertyFactory props)
    {
        return object == null ? null : new DownloadHandler(target);
    }
}
