package unnamed;

/** MOVE to destination, a path on the same server. */
public class MoveMethod extends CopyMethod
{
    public MoveMethod(String source, String destination)
    {
        super(source, destination);
    }

    public String getName()
    {
        return "MOVE";
    }
}
