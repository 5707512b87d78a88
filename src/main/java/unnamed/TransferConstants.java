/*
 * Shared transfer constants: the CRLF line terminator and the 8192-byte copy buffer size.
 */
package unnamed;

public final class TransferConstants
{
    public static final byte[] CRLF = { '\r', '\n' };
    public static final byte[] LINE_TERMINATOR = CRLF;
    public static final int BUFFER_SIZE = 8192;

    private TransferConstants()
    {
    }
}
