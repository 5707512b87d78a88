/*
 * PROPFIND: asks for named properties (or all of them) at a depth, and reads the multistatus
 * answer into DavResponses with the JDK's XML parser.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;
import org.apache.webdav.lib.properties.ResourceTypeProperty;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropfindMethod extends EntityEnclosingMethod implements HeaderWriter
{
    static final String DAV = "DAV:";

    /**
     * Empty until readResponse parses a 207 answer.
     */
    private final Vector responses = new Vector();
    /**
     * Status 0 until readResponse runs.
     */
    private ResponseStatus responseStatus = new ResponseStatus(0);

    /**
     * Each name is written as a DAV: element from its toString, so names in other namespaces
     * cannot be asked for. The names "getcontentlength" and "resourcetype" give
     * <D:getcontentlength/><D:resourcetype/>.
     */
    public PropfindMethod(String path, int depth, Enumeration names)
    {
        super(path);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:prop>");
        while (names.hasMoreElements())
        {
            xml.append("<D:").append(names.nextElement()).append("/>");
        }
        body(depth, xml.append("</D:prop></D:propfind>").toString());
    }

    public PropfindMethod(String path, int depth)
    {
        super(path);
        // With allprop, the server chooses which properties to return.
        body(depth, "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:allprop/></D:propfind>");
    }

    private void body(int depth, String xml)
    {
        // Integer.MAX_VALUE is sent as "infinity"; other depths such as 0 or 1 are sent as
        // numbers.
        setRequestHeader("Depth", depth == Integer.MAX_VALUE ? "infinity" : String.valueOf(depth));
        try
        {
            setRequestEntity(new StringRequestEntity(xml, "text/xml", "UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by the JVM, so this cannot happen in practice.
            throw new IllegalStateException(e);
        }
    }

    public String getName()
    {
        return "PROPFIND";
    }

    public void setSettings(DavSettings settings)
    {
    }

    public ResponseStatus getResponseStatus()
    {
        return responseStatus;
    }

    public Enumeration getResponses()
    {
        return responses.elements();
    }

    /**
     * Returns the first response whose href equals the given text exactly, with no decoding. When
     * none matches, it returns an empty enumeration rather than null.
     */
    public Enumeration getResponseProperties(String href)
    {
        for (Object o : responses)
        {
            if (((DavResponse) o).getHref().equals(href))
            {
                return ((DavResponse) o).getProperties();
            }
        }
        return new Vector().elements();
    }

    public void readResponse() throws IOException
    {
        // HTTP status first; the body is read fully and dropped when it is not 207 Multi-Status,
        // leaving no responses.
        responseStatus = new ResponseStatus(getStatusCode());
        if (getStatusCode() != 207)
        {
            getResponseBody();
            return;
        }
        InputStream in = getResponseBodyAsStream();
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            // Namespace-aware matching finds response elements whatever prefix the server chose
            // for DAV:.
            NodeList list = doc.getElementsByTagNameNS(DAV, "response");
            for (int i = 0; i < list.getLength(); i++)
            {
                responses.add(parse((Element) list.item(i)));
            }
            // The overall status becomes the first response's status; a 207 whose first response
            // is 404 reports 404.
            if (!responses.isEmpty())
            {
                responseStatus = new ResponseStatus(((DavResponse) responses.get(0)).getStatus());
            }
        }
        catch (Exception e)
        {
            // Any parse failure, including a non-numeric status code, becomes an IOException;
            // responses parsed before it stay in the list.
            throw new IOException("Bad PROPFIND answer: " + e.getMessage(), e);
        }
    }

    static int status(Element parent)
    {
        // Searches every descendant, so on a response element a propstat's status can be found
        // first. parse therefore calls it on the response only when there is no propstat.
        NodeList status = parent.getElementsByTagNameNS(DAV, "status");
        if (status.getLength() == 0)
        {
            return 0;
        }
        String[] parts = status.item(0).getTextContent().trim().split(" ");
        // "HTTP/1.1 200 OK" splits to parts[1] = "200". A status with a single word, or no status
        // element, gives 0.
        return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    }

    private static DavResponse parse(Element response)
    {
        String href = response.getElementsByTagNameNS(DAV, "href").item(0).getTextContent().trim();
        NodeList propstats = response.getElementsByTagNameNS(DAV, "propstat");
        int code = propstats.getLength() == 0 ? status(response) : 0;
        for (int i = 0; i < propstats.getLength(); i++)
        {
            int found = status((Element) propstats.item(i));
            // The first propstat status is taken, then replaced by any later 2xx one. Propstats
            // 404 then 200 give 200; 200 then 404 keep 200.
            code = code == 0 || found / 100 == 2 ? found : code;
        }
        DavResponse result = new DavResponse(href, code);
        for (int i = 0; i < propstats.getLength(); i++)
        {
            Element propstat = (Element) propstats.item(i);
            // Only 2xx propstats supply properties; others list names the server could not return.
            if (status(propstat) / 100 != 2)
            {
                continue;
            }
            // Reads only direct children of the first prop element and skips text nodes between
            // them.
            for (Node n = propstat.getElementsByTagNameNS(DAV, "prop").item(0).getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (n instanceof Element)
                {
                    Element e = (Element) n;
                    // Matched by local name only, so resourcetype and lockdiscovery get their
                    // typed wrappers and the rest become DavProperty.
                    result.properties.add("resourcetype".equals(e.getLocalName()) ? new ResourceTypeProperty(e)
                        : "lockdiscovery".equals(e.getLocalName()) ? new LockDiscoveryProperty(e) : new DavProperty(e));
                }
            }
        }
        return result;
    }
}
