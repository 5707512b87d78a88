/*
 * Stand-in for the WebDAV client library's lockdiscovery property (org.apache.webdav.lib), which
 * no registry serves: only the member this program calls. getActiveLocks gives the active locks
 * with their owners and tokens.
 */
package org.apache.webdav.lib.properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.ActiveLock;
import unnamed.DavProperty;

public class LockDiscoveryProperty extends DavProperty
{
    public LockDiscoveryProperty(Element element)
    {
        super(element);
    }

    public ActiveLock[] getActiveLocks()
    {
        NodeList locks = element.getElementsByTagNameNS("DAV:", "activelock");
        ActiveLock[] result = new ActiveLock[locks.getLength()];
        for (int i = 0; i < result.length; i++)
        {
            Element lock = (Element) locks.item(i);
            result[i] = new ActiveLock(text(lock, "owner"), text((Element) lock.getElementsByTagNameNS("DAV:", "locktoken").item(0), "href"));
        }
        return result;
    }

    private static String text(Element parent, String name)
    {
        NodeList found = parent == null ? null : parent.getElementsByTagNameNS("DAV:", name);
        return found == null || found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }
}
