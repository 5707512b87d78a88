package unnamed;

/** How file data is carried; object storage always moves bytes as they are. */
public final class TransferMode
{
    public static final TransferMode BINARY = new TransferMode("BINARY");
    public static final TransferMode ASCII = new TransferMode("ASCII");

    private final String name;

    private TransferMode(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
