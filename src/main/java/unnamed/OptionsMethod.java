/*
 * Sends OPTIONS and reports the DAV classes the server lists in its DAV response header.
 */
package unnamed;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.httpclient.Header;

/** OPTIONS: the methods the server allows and the DAV classes it supports. */
public class OptionsMethod extends org.apache.commons.httpclient.methods.OptionsMethod implements HeaderWriter
{
    public OptionsMethod(String path)
    {
        super(path);
    }

    public Enumeration getDavClasses()
    {
        Vector classes = new Vector();
        Header dav = getResponseHeader("DAV");
        if (dav != null)
        {
            // Splits on commas and trims, so "1, 2" gives "1" and "2"; without the header the
            // enumeration is empty.
            for (StringTokenizer t = new StringTokenizer(dav.getValue(), ","); t.hasMoreTokens();)
            {
                classes.add(t.nextToken().trim());
            }
        }
        return classes.elements();
    }
}
