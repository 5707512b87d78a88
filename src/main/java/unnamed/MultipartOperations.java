/*
 * Calls go in order: start an upload to get a handle, upload each numbered part with it, then
 * complete it with the total size and digest, or abort it.
 */
package unnamed;

/** Uploading a large file in parts. */
public interface MultipartOperations
{
    UploadHandle startMultipartUpload(FileItem file, String remote, Permission permission, long chunkSize);

    UploadedPart uploadPart(UploadHandle uploadHandle, FileItem file, int partNumber, long partSize) throws ConnectionException;

    CompletedUpload completeMultipartUpload(UploadHandle uploadHandle, long size, String digest);

    void abortMultipartUpload(UploadHandle uploadHandle);
}
