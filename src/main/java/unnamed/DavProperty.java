package unnamed;

import org.w3c.dom.Element;

/** One property of a PROPFIND answer: its local name, its text and its element. */
public class DavProperty
{
    protected final Element element;

    public DavProperty(Element element)
    {
        this.element = element;
    }

    public String getName()
    {
        return element.getLocalName();
    }

    public String getValue()
    {
        return element.getTextContent().trim();
    }
}
