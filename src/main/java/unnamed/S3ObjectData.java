/*
 * Extends a stored object with what a transfer carries: an ACL, a data stream to upload or read,
 * and an MD5 hash. S3StorageService builds these from listings and downloads and turns them into
 * the library's object for uploads.
 */
package unnamed;

import java.io.InputStream;

/** An object with what is sent or received with it: data, ACL and MD5. */
public class S3ObjectData extends StoredObject
{
    private AccessPolicy acl;
    private InputStream dataInputStream;
    private byte[] md5Hash;

    public S3ObjectData(String key)
    {
        super(key);
    }

    public S3ObjectData(BucketEntry bucket, String key)
    {
        super(key);
    }

    public AccessPolicy getAcl()
    {
        return acl;
    }

    public void setAcl(AccessPolicy acl)
    {
        this.acl = acl;
    }

    /**
     * Writes the inherited length field, which is sent as the length of the data stream on upload.
     */
    public void setContentLength(long contentLength)
    {
        this.contentLength = contentLength;
    }

    public InputStream getDataInputStream()
    {
        return dataInputStream;
    }

    public void setDataInputStream(InputStream dataInputStream)
    {
        this.dataInputStream = dataInputStream;
    }

    public byte[] getMd5Hash()
    {
        return md5Hash;
    }

    public void setMd5Hash(byte[] md5Hash)
    {
        this.md5Hash = md5Hash;
    }
}
