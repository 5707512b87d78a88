package unnamed;

/** Settings for the XML the CloudFront client sends; the account gives none beyond the defaults. */
public final class XmlSettings
{
    boolean indent;

    public void apply(Object settings)
    {
        indent = Boolean.parseBoolean(String.valueOf(settings));
    }
}
