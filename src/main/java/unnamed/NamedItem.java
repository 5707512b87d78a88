package unnamed;

/** Anything a storage listing names. */
public class NamedItem
{
    public String name;

    public NamedItem(String name)
    {
        this.name = name;
    }
}
