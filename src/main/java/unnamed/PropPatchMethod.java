/*
 * PROPPATCH request whose XML body collects property sets and removals. Each change is stored in
 * call order, and the whole propertyupdate body is rebuilt and set as the request entity after
 * every call. Changes must be made before the request is executed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/** PROPPATCH: sets and removes properties, DAV: ones by name or others in their namespace. */
public class PropPatchMethod extends EntityEnclosingMethod implements HeaderWriter
{
    /**
     * One set or remove block per call, in call order, so the server sees them in that order.
     */
    private final List<String> changes = new ArrayList<String>();

    public PropPatchMethod(String path)
    {
        super(path);
    }

    public String getName()
    {
        return "PROPPATCH";
    }

    private static String escape(String text)
    {
        // A null text becomes empty text, so a removal can pass null as its value.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private void change(boolean set, String namespace, String name, String value)
    {
        // Each element binds its own P prefix to its namespace, so changes in different namespaces
        // can share one body. setProperty("displayname", "x") gives <P:displayname
        // xmlns:P="DAV:">x</P:displayname>; a removal gives a self-closing element.
        String element = "<P:" + name + " xmlns:P=\"" + escape(namespace) + "\"" + (set ? ">" + escape(value) + "</P:" + name + ">" : "/>");
        changes.add(set ? "<D:set><D:prop>" + element + "</D:prop></D:set>" : "<D:remove><D:prop>" + element + "</D:prop></D:remove>");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propertyupdate xmlns:D=\"DAV:\">");
        for (String c : changes)
        {
            xml.append(c);
        }
        try
        {
            // Replaces the previous entity, so the latest body holds every change made so far.
            setRequestEntity(new StringRequestEntity(xml.append("</D:propertyupdate>").toString(), "text/xml", "UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by the JVM, so this cannot happen in practice.
            throw new IllegalStateException(e);
        }
    }

    public void setProperty(String name, String value)
    {
        change(true, "DAV:", name, value);
    }

    public void removeProperty(String name)
    {
        change(false, "DAV:", name, null);
    }

    /**
     * The element uses prefix P bound to the given namespace.
     */
    public void addNsProperty(String namespace, String value, String prefix, String name)
    {
        change(true, namespace, name, value);
    }

    public void removeNsProperty(String namespace, String prefix, String name)
    {
        change(false, namespace, name, null);
    }
}
