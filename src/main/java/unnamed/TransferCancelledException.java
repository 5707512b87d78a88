package unnamed;

/** The user cancelled the transfer or closed the window it worked for. */
public class TransferCancelledException extends Exception
{
    public TransferCancelledException()
    {
        super("Cancelled");
    }
}
