/*
 * Supplies an HTTP request body by copying an input stream to the connection in BUFFER_SIZE
 * chunks, gzipped when compress is set. It tells the listener when the copy starts, how many bytes
 * have been read so far, and when it ends. Once the listener reports cancellation, the next chunk
 * fails with an IOException. The stream is used up by one send, so the body cannot be resent.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/** The body of a PUT: a stream's bytes, gzipped when compress is set, counted on the listener. */
public class StreamRequestEntity implements RequestEntity
{
    private final InputStream in;
    private final long length;
    private final TransferListener listener;
    private final boolean compress;

    public StreamRequestEntity(DavResource resource, InputStream in, long length, TransferListener listener, boolean compress,
        boolean resume, long resumePoint)
    {
        this.in = in;
        // With gzip the compressed size is not known in advance, so the length is given as -1,
        // meaning unknown to the HTTP client.
        this.length = compress ? -1 : length;
        this.listener = listener;
        this.compress = compress;
    }

    public boolean isRepeatable()
    {
        // The stream cannot be rewound, so the HTTP client must not try to resend the body, for
        // example after a redirect or an authentication challenge.
        return false;
    }

    public void writeRequest(OutputStream out) throws IOException
    {
        OutputStream target = compress ? new GZIPOutputStream(out) : out;
        byte[] buffer = new byte[TransferConstants.BUFFER_SIZE];
        long total = 0;
        if (listener != null)
        {
            listener.onTransferStart();
        }
        for (int read; (read = in.read(buffer)) > 0;)
        {
            // Cancellation is checked before each chunk is written, so at most one chunk is sent
            // after the listener cancels.
            if (listener != null && listener.isCancelled())
            {
                throw new IOException("Transfer cancelled");
            }
            target.write(buffer, 0, read);
            // total counts uncompressed bytes read from the stream, not the bytes sent when gzip
            // is on.
            total += read;
            if (listener != null)
            {
                listener.onProgress(total);
            }
        }
        // finish writes the gzip trailer without closing the underlying connection stream, which
        // the HTTP client still owns.
        if (compress)
        {
            ((GZIPOutputStream) target).finish();
        }
        if (listener != null)
        {
            listener.onTransferEnd();
        }
    }

    public long getContentLength()
    {
        return length;
    }

    public String getContentType()
    {
        return "application/octet-stream";
    }
}
