/*
 * Reads a local file once, passing each chunk to five message digests and a CRC32 together, and
 * returns the results as lowercase hex strings keyed by algorithm name.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

/** Works out a local file's MD5, SHA-1, SHA-256, SHA-384, SHA-512 and CRC32 in one read. */
public class ChecksumLoader extends MetadataLoader
{
    /**
     * The panel is not kept.
     */
    public ChecksumLoader(PropertiesPanel panel)
    {
    }

    public Map load(Session session, FileItem item) throws Exception
    {
        String[] names = { "MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512" };
        MessageDigest[] digests = new MessageDigest[names.length];
        for (int i = 0; i < names.length; i++)
        {
            digests[i] = MessageDigest.getInstance(names[i]);
        }
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[TransferConstants.BUFFER_SIZE];
        try (InputStream in = new FileInputStream(item.getFile()))
        {
            // Stops as soon as read gives no bytes, which for a file means its end.
            for (int read; (read = in.read(buffer)) > 0;)
            {
                for (MessageDigest digest : digests)
                {
                    digest.update(buffer, 0, read);
                }
                crc.update(buffer, 0, read);
            }
        }
        // LinkedHashMap keeps the order MD5, SHA-1, SHA-256, SHA-384, SHA-512, then CRC32.
        Map result = new LinkedHashMap();
        for (int i = 0; i < names.length; i++)
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : digests[i].digest())
            {
                // Two hex digits per byte; a negative byte prints as its unsigned value, so -1
                // gives "ff".
                hex.append(String.format("%02x", b));
            }
            result.put(names[i], hex.toString());
        }
        // Zero-padded to eight digits, so a CRC of 0x1a2b gives "00001a2b".
        result.put("CRC32", String.format("%08x", crc.getValue()));
        return result;
    }
}
