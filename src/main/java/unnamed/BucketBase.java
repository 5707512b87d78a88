package unnamed;

/** A bucket's name and, once asked for, its location. */
public class BucketBase extends NamedItem
{
    public boolean locationLoaded;
    public String location;

    public BucketBase(String name)
    {
        super(name);
    }

    public void setLocation(String location)
    {
        this.location = location;
        locationLoaded = true;
    }
}
