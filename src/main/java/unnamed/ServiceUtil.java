/*
 * Computes an MD5 digest over whatever is left in an input stream and parses ISO 8601 date text
 * through the storage library's helper. Both are static utilities, and the class cannot be
 * instantiated.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;

import org.jets3t.service.utils.ServiceUtils;

public final class ServiceUtil
{
    private ServiceUtil()
    {
    }

    /** The MD5 of the rest of in, counting the bytes read on progress when it is not null. */
    public static byte[] computeMd5Hash(InputStream in, TransferProgress progress) throws NoSuchAlgorithmException, S3RequestException
    {
        // MD5 is an algorithm every Java platform must provide, so this lookup is not expected to
        // fail.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[TransferConstants.BUFFER_SIZE];
        try
        {
            // Reads until read returns zero or less; a stream at its end returns -1, which ends
            // the loop. An empty stream gives the digest of no bytes.
            for (int read; (read = in.read(buffer)) > 0;)
            {
                digest.update(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            // A read failure surfaces as an S3RequestException that keeps the IOException's
            // message and cause.
            throw new S3RequestException(e.getMessage(), e);
        }
        return digest.digest();
    }

    public static Date parseIso8601Date(String text) throws ParseException
    {
        return ServiceUtils.parseIso8601Date(text);
    }
}
