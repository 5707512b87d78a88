/*
 * Stand-in for the WebDAV client library's resourcetype property (org.apache.webdav.lib), which
 * no registry serves: only the member this program calls. isCollection tells whether the resource is a
 * collection.
 */
package org.apache.webdav.lib.properties;

import org.w3c.dom.Element;

import unnamed.DavProperty;

public class ResourceTypeProperty extends DavProperty
{
    public ResourceTypeProperty(Element element)
    {
        super(element);
    }

    public boolean isCollection()
    {
        return element.getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
    }
}
