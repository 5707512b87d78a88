/*
 * Presents a byte range of a file as an InputStream, with the file opened read-only for the
 * stream's life. position counts the bytes consumed from offset, and every read seeks to offset
 * plus position first, so reset only has to zero position to rewind to the segment's start,
 * whatever mark was given.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/** Reads length bytes of a file from offset; reset goes back to the segment's start. */
public class FileSegmentInputStream extends InputStream
{
    private final RandomAccessFile file;
    private final long offset;
    private final long length;
    private long position;

    public FileSegmentInputStream(File file, long offset, long length)
    {
        try
        {
            this.file = new RandomAccessFile(file, "r");
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        this.offset = offset;
        this.length = length;
    }

    /**
     * Delegates to the array read with a one-byte buffer and masks the byte to 0..255, so -1 means
     * only the end of the segment.
     */
    public int read() throws IOException
    {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] buffer, int start, int count) throws IOException
    {
        if (position >= length)
        {
            return -1;
        }
        file.seek(offset + position);
        // The count is capped at the bytes left in the segment: with length 10 and position 8, a
        // request for 5 reads at most 2.
        int read = file.read(buffer, start, (int) Math.min(count, length - position));
        if (read > 0)
        {
            position += read;
        }
        return read;
    }

    public int available()
    {
        return (int) Math.min(Integer.MAX_VALUE, length - position);
    }

    public boolean markSupported()
    {
        return true;
    }

    public void mark(int limit)
    {
    }

    public void reset()
    {
        position = 0;
    }

    public void close() throws IOException
    {
        file.close();
    }
}
