package unnamed;

/** A WebDAV property name in its XML namespace. */
public class PropertyName
{
    public final String namespace;
    public final String name;

    public PropertyName(String namespace, String name)
    {
        this.namespace = namespace;
        this.name = name;
    }
}
