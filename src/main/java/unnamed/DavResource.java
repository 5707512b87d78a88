/*
 * Wraps one remote WebDAV resource and runs HTTP and WebDAV requests against its server: PROPFIND,
 * GET, PUT, OPTIONS, PROPPATCH, DELETE, COPY, MOVE, MKCOL, LOCK and UNLOCK. Each operation first
 * calls prepareSession, which creates or replaces the shared client. It then builds a method
 * object, adds If and Transaction headers from the client's token store, executes it, and records
 * the status through setStatus. PROPFIND results pass through processResponses. That method
 * matches each returned href against this resource's own path: a match fills this object's fields,
 * and any other href becomes a child DavResource stored in childCache. Checked exceptions are
 * passed up unchanged through rethrow.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;
import org.apache.webdav.lib.properties.ResourceTypeProperty;

public class DavResource extends DavSessionBase {

	/**
	 * One logger is shared by every instance and by the static copy helpers.
	 */
	static Log log =
		LogFactory.getLog(DavResource.class);

	// 1 = ASCII, 2 = binary
	int transferMode = 2;
	/**
	 * The default is a single LF. The ASCII transfer helpers search for this byte sequence in
	 * downloads and write it out for line ends in uploads.
	 */
	String lineSeparator = String.valueOf((char) 10);
	
	public final void setLineSeparator(String lineSeparator){
		this.lineSeparator = lineSeparator;
	}

	public final String getLineSeparator(){
		return lineSeparator;
	}

	public final void setTransferMode(int transferMode){
		this.transferMode = transferMode;
	}

	/**
	 * The timeout is narrowed to int, so only values up to Integer.MAX_VALUE keep their meaning.
	 */
	public final void setConnectionTimeout(long timeout){
		client.getHttpClient().getParams().setIntParameter("http.connection.timeout", (int)timeout);
	}

	/**
	 * parseDate tries these patterns in array order and keeps the first one that parses.
	 * SimpleDateFormat is not thread-safe, so parseDate locks each shared instance while using it.
	 */
	public final static SimpleDateFormat[] dateFormats =
		{
		
		new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US), // RFC 1123
		new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US), // C ASCITIME
		new SimpleDateFormat("EEEEEE, dd-MMM-yy HH:mm:ss zzz", Locale.US), // RFC 850
		new SimpleDateFormat("EEE MMMM d HH:mm:ss yyyy", Locale.US), // normal
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US),
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)};

	
	private static TimeZone gmtZone = TimeZone.getTimeZone("GMT");

	static {
		// The last two patterns match the trailing Z only as a literal character, and the fourth
		// has no zone field at all. Setting GMT here makes all of them read the time as GMT
		// instead of in the JVM's local zone.
		for (int i = 0; i < dateFormats.length; i++) {
			dateFormats[i].setTimeZone(gmtZone);
		}
	}
	
	// Session information
	
	private ResourceUrl location;
	/**
	 * Holds children keyed by their getName value. processResponses clears it and refills it on
	 * every PROPFIND.
	 */
	private ResourceCache childCache = new ResourceCache();
	/**
	 * Load type 3 requests the default property set through propfindDefault.
	 */
	private static int defaultLoadType = 3;
	private static int zeroDepth = 0;
	/**
	 * Set to true before a PROPFIND so that the first status seen is recorded. It is cleared once
	 * the request succeeds.
	 */
	private boolean statusPending;
	private Enumeration allowedMethods;
	private Enumeration davClasses;
	/**
	 * loadResource resets this to false. processResponses sets it to true as soon as any response
	 * is read.
	 */
	private boolean populated;
	
	// For copy/move operations
	private boolean overwrite;

	// Response related
	private int statusCode;
	private String statusMessage = "";
	
	// Dav information
	private String displayName = "";
	/**
	 * Keeps its previous value when the server's getcontentlength cannot be parsed as a long.
	 */
	private long contentLength;
	private ResourceTypeProperty resourceType;	
	private long lastModified;
	/**
	 * Set only by lock, from the LOCK method's result.
	 */
	private String lockToken = null;	
	private LockDiscoveryProperty lockDiscovery;

	private boolean pendingFlag = false;

	/**
	 * Leaves every field unset, so location must be assigned before any request method is called.
	 */
	protected DavResource() {}

	/**
	 * Used only by processResponses for child resources, so that they start with this resource's
	 * client.
	 */
	private DavResource(DavClient client) {
		this.client = client;
	}
	
	/**
	 * propertyFactory and settings must be assigned before reload, because the depth-0 PROPFIND it
	 * runs reads settings. Building an instance therefore makes a network request, and any failure
	 * from it leaves the constructor.
	 */
	public DavResource(
		ResourceUrl location,
		PropertyFactory propertyFactory,
		DavSettings settings) {

			this.propertyFactory = propertyFactory;
			this.settings = settings;
			reload(location);
	}

	/**
	 * Adds "Transaction: <id>" only when the token store holds a transaction id. It does nothing
	 * when the client or headers are null.
	 */
	private void addTransactionHeader(HeaderWriter headers) {
		if (client != null && headers != null) {
			LockTokenStore tokenStore = client.getTokenStore();
			String txID;
			if ((txID = tokenStore.getTransactionId()) != null)
				headers.addHeader("Transaction", "<" + txID + ">");
		}
	}
	
	/**
	 * Clears any headers already on the method, even when no If tokens exist. Callers must
	 * therefore call this before adding other headers such as Transaction. With tokens t1 and t2
	 * the value is "(<t1>) (<t2>) ", including the trailing space.
	 */
	private void addIfHeader(HeaderWriter headers) {
		
		if (client == null)
			return;
		if (headers == null)
			return;

        LockTokenStore tokenStore = client.getTokenStore();
        headers.clearHeaders();
        String[] activeTokens = null;
        if ((activeTokens = tokenStore.getIfTokens()).length == 0)
            return;

        StringBuffer value = new StringBuffer();
        for (int i = 0; i < activeTokens.length; i++)
            value.append("(<").append(activeTokens[i]).append(">) ");

        headers.addHeader("If", value.toString());
    }
	
	/**
	 * Returns null when no pattern matches. A ParseException only moves on to the next format, and
	 * the loop stops at the first success. For example, "Sun, 06 Nov 1994 08:49:37 GMT" is parsed
	 * by the first, RFC 1123 pattern.
	 */
	private static Date parseDate(String dateString){
		
		Date theDate = null;

		// Try resolving date string with each date format
		for (int i = 0; theDate == null && i < dateFormats.length; i++) {
			try {
				synchronized(dateFormats[i]){
					theDate = dateFormats[i].parse(dateString);
				}
			} catch (ParseException pe) {
				theDate = null;
			}
		}
		return theDate;
	}
	
	/**
	 * Shorthand for propfind with default properties.
	 */
	private void propfindDefault(int depth) {
		// These names match the properties that processResponses copies into fields.
		Vector names = new Vector();
		names.addElement("displayname");
		names.addElement("getcontentlength");
		names.addElement("getcontenttype");
		names.addElement("resourcetype");
		names.addElement("getlastmodified");
		names.addElement("lockdiscovery");
		propfind(depth, names);
	}

	/**
	 * Executes propfind and processes the returned responses.
	 *
	 * @param depth depth on which to perform the propfind
	 * @param names names of properties to be received
	 */
	private void propfind(int depth, Vector names) {
		try {
			// Marks the status as pending so that the response status line is recorded below.
			statusPending = true;
			PropfindMethod method;
			String path = location.getPath();
			prepareSession();
			method = new PropfindMethod(PathUtil.encodePath(path), depth, names.elements());
			method.setSettings(settings);
			method.setDebugLevel(debugLevel);
			// Redirects are not followed, so a 3xx reply fails the status check and is thrown as
			// HttpStatusException.
			method.setFollowRedirects(false);
			addTransactionHeader(method);
			int iStatus = client.execute(method);
			if (statusPending){
	 
				// The parsed status line is recorded before the check, so getStatusCode reports
				// the failing code even when the exception is thrown.
				ResponseStatus status = method.getResponseStatus();
				setStatus(status.code, null);
			}
			// SC_MULTISTATUS = 207
			// SC_OK = 200
			if (iStatus != 207
				&& iStatus != 200) {
					
				HttpStatusException ex = new HttpStatusException();
				ex.setStatusCode(iStatus);
				throw ex;
			}
			statusPending = false;
			// Responses are processed only after a 200 or 207 reply.
			processResponses(method.getResponses());
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Sends a PROPFIND without a property list, so the server chooses which properties to return.
	 * It records the executed status code directly instead of the parsed status line, and it
	 * throws for any reply other than 200 or 207.
	 */
	private void propfindAllProps(int depth){
		try {
			statusPending = true;
			PropfindMethod method;
			String path = location.getPath();
			prepareSession();
			method = new PropfindMethod(PathUtil.encodePath(path), depth);
			method.setDebugLevel(debugLevel);
			addTransactionHeader(method);
			int iStatus = client.execute(method);
			if (statusPending)
				setStatus(iStatus, null);

			if (iStatus != 207
				&& iStatus != 200) {
				HttpStatusException ex = new HttpStatusException();
				ex.setStatusCode(iStatus);
				throw ex;
			}
			statusPending = false;
			processResponses(method.getResponses());
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}	
	
	/**
	 * For each multistatus response, decodes the href, decides whether it names this resource,
	 * copies known properties into this object or a new child, and caches the children. Both the
	 * matched resource and each child end up with populated set to true.
	 */
	private void processResponses(Enumeration responses){
		
		// Clearing first means a new listing replaces the old children instead of adding to them.
		childCache.entries.clear();
		while (responses.hasMoreElements()) {
			DavResponse response;
			boolean match = false;
			DavResource targetResource = null;
			populated = true;
			
			response = (DavResponse) responses.nextElement();
			String responseHref = response.getHref();
			if (!responseHref.startsWith("/"))
				responseHref = PathUtil.toAbsolutePath(responseHref);
            String href = responseHref;
			// Only the escapes for ! ' ( ) * - . _ ~ are turned into literal characters here;
			// every other escape stays encoded for decodePath below. For example, "/a%2Eb%20c"
			// becomes "/a.b%20c". The i < length-2 bound ensures that two characters follow each %
			// before they are read.
			char[] chars = responseHref.toCharArray();
			StringBuffer buffer = new StringBuffer(chars.length);
			for (int i=0; i<chars.length; i++) {
				if (chars[i] == '%' && i<chars.length-2) {
					switch (chars[i+1]) {
					case '2' : // 2x
						switch (chars[i+2]) {
						case '1' : // %21 -> !
							buffer.append('!');
							i++; i++;
							continue;
						case '7' : // %27 -> '
							buffer.append('\'');
							i++; i++;
							continue;
						case '8' : // %28 -> (
							buffer.append('(');
							i++; i++;
							continue;
						case '9' : // %29 -> )
							buffer.append(')');
							i++; i++;
							continue;
						case 'A' : //  fall through
						case 'a' : // %2A -> *
							buffer.append('*');
							i++; i++;
							continue;
						case 'D' : // fall through
						case 'd' : // %2D -> -
							buffer.append('-');
							i++; i++;
							continue;
						case 'E' : // fall through
						case 'e' : // %2E -> .
							buffer.append('.');
							i++; i++;
							continue;
						}
						break;
					case '5' :
						switch (chars[i+2]) {
						case 'F' : // fall through
						case 'f' : // %5F -> _
							buffer.append('_');
							i++; i++;
							continue;
						}
						break;
					case '7' :
						switch (chars[i+2]) {
						case 'E' : // fall through
						case 'e' : // %7E -> ~ 
							buffer.append('~');
							i++; i++;
							continue;
						}
					}
				}
				buffer.append(chars[i]);
			}
            href = buffer.toString();
			
            String mePath = location.getPath();
            String path = PathUtil.decodePath(href);

            // Assumption - will be off by one in one direction.
            int diff = path.length() - mePath.length();
            int i = 0;
            if (diff == -1 && !path.endsWith("/") ) {
                i = path.length();
                diff = 0;
            } else if (diff == 1 && !mePath.endsWith("/")) {
                i = mePath.length();
                diff = 0;
            }
            
			if (diff == 0 &&
			    ((i == 0 && mePath.equals(path)) || mePath.regionMatches(0, path, 0, i))){
				match = true;
				// A per-response status of 0 or less means none was given, so the status from the
				// earlier request is kept.
				if (response.getStatus() > 0)
					setStatus(response.getStatus(), null);
				populated = true;
			} 
			
			if (match){
				targetResource = this;
			} else {
				// A child shares this resource's client, property factory and debug level, and
				// updateSession is called on it with sessionUrl.
				targetResource = new DavResource(client);
				targetResource.propertyFactory = propertyFactory;
				targetResource.setStatus(copiedStatus, copiedStatusMessage);
				targetResource.updateSession(sessionUrl);
				targetResource.setDebugLevel(debugLevel);
			}

		
			// Reset so that a response without lockdiscovery does not keep an older value.
			targetResource.lockDiscovery = null;
			Enumeration properties = response.getProperties();
			while (properties.hasMoreElements()) {
				// Go through the properties of this response
				DavProperty property = (DavProperty) properties.nextElement();
				// Only displayname, getcontentlength, resourcetype, getlastmodified and
				// lockdiscovery are stored in fields. A getlastmodified value that no date format
				// can parse leaves lastModified unchanged.
				if (property.getName().equals("displayname"))
					targetResource.displayName = property.getValue();
				else if (property.getName().equals("getcontentlength"))
					targetResource.setContentLength(property.getValue());
				else if (property.getName().equals("resourcetype"))
					targetResource.resourceType = (ResourceTypeProperty) property;
				else if (property.getName().equals("getcontenttype"))
					property.getValue();
				else if (property.getName().equals("getlastmodified")) {
	                Date date = parseDate(property.getValue());
	                if (date != null)
						targetResource.lastModified = date.getTime(); 
				} else if (property.getName().equals("creationdate")) {
	                Date date = parseDate(property.getValue());
	                if (date != null)
	                    date.getTime(); 
				} else if (property.getName().equals("getetag")) {
					property.getValue();
				} else if (property.getName().equals("ishidden")) {
					property.getValue().equals("1");
				} else if (property.getName().equals("iscollection")) {
					property.getValue().equals("1");
				
				} else if (property.getName().equals("supportedlock")) {
					property.getValue();
                } else if (property.getName().equals("lockdiscovery")) {
                    targetResource.lockDiscovery = (LockDiscoveryProperty) property;
				}
			
			}

			String displayName = targetResource.displayName;
			// Fall back to the name taken from the href
			if (displayName == null || displayName.trim().equals(""))
				displayName = decodeName(href);

			if (!match){
				String base = location.getBaseUrl();
				base += (base.endsWith("/")) ? "" : "/";
				
				// Determine the target name
				String name = href;			    
    			if (name.endsWith("/"))
                    name = name.substring(0, name.length()-1);
    			if ((i = name.lastIndexOf("/")) >= 0)
                    name = name.substring(i + 1);
				
				char[] targetPath = (base + name).toCharArray();
				ResourceUrl targetLocation;
				// The child keeps the same URL class as this resource, so an HTTPS parent yields
				// HTTPS children.
				if (location instanceof HttpsResourceUrl)
					targetLocation = new HttpsResourceUrl(targetPath);
				else
					targetLocation = new ResourceUrl(targetPath);

				
				targetLocation.setHostSettings(location.getHostSettings());	
				// Load type 1 falls through to the default case of loadResource. It sets location
				// and session without sending another request, so the child keeps the properties
				// just copied from this response.
				targetResource.loadResource(targetLocation, 0, 1);
				targetResource.populated = true;
				targetResource.overwrite = overwrite;
			}
			
			targetResource.displayName = displayName;
			if (!match)
				childCache.entries.put(targetResource.getName(), targetResource);
		}
	}
	
	/**
	 * Returns false if the token store's lock token or owner for the request host differs from the
	 * one in location, treating two nulls as equal. It also returns false if location's scheme or
	 * port does not match the client's request info. Any mismatch makes updateSession rebuild the
	 * client.
	 */
	private synchronized boolean isSessionCurrent() {
		boolean clientCurrent = true;
        DavRequestInfo request = client.getRequestInfo();
        
		String id = null;
		String owner = null;
		AuthState authState = client.getTokenStore().getAuthState(null, request.getHost());
		if (authState instanceof LockEntry) {
			LockEntry lockEntry = (LockEntry) authState;
			id = lockEntry.token;
			owner = lockEntry.owner;
		}
		
        String currId = location.getLockToken();
        if (!(id != null ? id.equals(currId) : currId == null)){
        	clientCurrent = false;
        }
		
		String currOwner = location.getLockOwner();
        if (!(owner != null ? owner.equals(currOwner) : currOwner == null))
        	clientCurrent = false;
        
        if (!location.getScheme().equalsIgnoreCase(request.getProtocol()) ||
            location.getPort() != request.getPortResolver().getDefaultPort(request.getProtocol()))
        	clientCurrent = false;

        return clientCurrent;
    }
	
	private void prepareSession(){
		
		updateSession(location);
	}

	/**
	 * Creates a client if there is none. Otherwise it closes and recreates the client only when
	 * isSessionCurrent reports a mismatch; a child that has no location yet keeps the shared
	 * client. Both methods lock this instance, so the check and the swap happen together.
	 */
	private synchronized void updateSession(ResourceUrl location) {

		if (client == null) {
			this.client = createClient(location);

		} else if (this.location != null) {
			if (!isSessionCurrent()) {
                closeSession();
				client = createClient(location);
			}
		}
	}

	// Load types: 2 = display name only, 3 = default properties,
	// 4 = full property list, 5 = all properties
	private void loadResource(ResourceUrl location, int depth, int loadType){
	
		// location and the session must be set before the PROPFIND, because propfind reads
		// location's path and uses the client.
		this.location = location;
		updateSession(location);	
		populated = false;
		switch(loadType){

		case 3:
			propfindDefault(depth);
			break;
		case 4:
			
			Vector names = new Vector();
			names.addElement("creationdate");
			names.addElement("displayname");
			names.addElement("getcontentlanguage");
			names.addElement("getcontentlength");
			names.addElement("getcontenttype");
			names.addElement("getetag");
			names.addElement("getlastmodified");
			names.addElement("lockdiscovery");
			names.addElement("resourcetype");
			names.addElement("source");
			names.addElement("supportedlock");
			propfind(depth, names);
			break;
		case 5:
			propfindAllProps(depth);
			break;
		case 2:
			Vector properties = new Vector();
			properties.addElement("displayname");
			propfind(depth, properties);
			break;
		// Any unlisted load type, such as 1 for children, only sets location and session and sends
		// nothing.
		default:
			break;	
		}
	}
	
	public final void reload(ResourceUrl location) {
		// Always reloads at depth 0 with the default properties, so only this resource's own
		// fields are refreshed.
		loadResource(location, 0, defaultLoadType);
	}

	public final void setPath(String path) throws DavException {
		
		// location is changed in place and then reloaded, so any request after this uses the new
		// path.
		location.setPath(path);
		reload(location);
	}
	
	public final String getPath() {
		// Falls back to the raw, still-encoded path when decoding fails.
		try {
			return location.getPath();
		} catch (DavException e) {
			return location.getRawPath();
		}
	}

	public final String getName() {
	
		// Uses the raw path so that decodeName performs the only decoding step.
		String path = location.getRawPath();
		return decodeName(path);
	
	}
	
	public final long getContentLength(){
		return contentLength;
	}
	
	private void setContentLength(String contentLength){
		
		try{
			// Non-numeric text is ignored and the previous length is kept.
			this.contentLength = Long.parseLong(contentLength);
		} catch(NumberFormatException e){}
	}
	
	public final ResourceTypeProperty getResourceType(){
		return resourceType;
	}

	public final boolean isCollection(){
		// A resource whose resourcetype was never received counts as not a collection.
		if (resourceType == null) return false;
		return resourceType.isCollection();
	}
	
	public final long getLastModified(){
		return lastModified;
	}
	
	public final String getLockToken(){
		return lockToken;
	}
			
	public final boolean isPopulated(){
		return populated;
	}

    public final void disconnect() {
        closeSession();
    }
	
	public final String getStatusMessage() {
		return statusMessage;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	private void setStatus(int status, String message) {

		statusCode = status;
		// For status 404 with a null message, the result is the text for 404 followed by " (404)".
		// A non-null message is appended directly, with no separator.
		statusMessage = HttpStatusText.getText(status) +
		                " (" + status + ")" +
		                (message == null ? "" : message);
	}

	
	public final Enumeration getAllowedMethods() {
		return allowedMethods;
	}

	public final Enumeration getDavClasses() {
		return davClasses;
	}

	public final Vector getChildren(){

		// Every call sends a fresh depth-1 PROPFIND. The server's entry for this resource updates
		// this object's fields, and all other entries become the returned children. They come back
		// in Hashtable key order, not in server order.
		propfindDefault(1);
		Enumeration entries = childCache.entries.keys();
		Vector v = new Vector();

		while (entries.hasMoreElements()) {
			try {
				String name = (String) entries.nextElement();
				v.add((DavResource) childCache.entries.get(name));
			} catch (Exception e) {
				// A failing entry is skipped. Its stack trace is printed only when debugLevel is
				// above 0.
				if (debugLevel > 0)
					e.printStackTrace();
			}

		}
		return v;
	}

	/**
	 * Sends a depth-0 PROPFIND for lockdiscovery on the given path without checking the reply's
	 * status. Only the first response is read, and the last LockDiscoveryProperty found there is
	 * returned, or null if there is none.
	 */
	public final LockDiscoveryProperty getLockDiscovery(String path) {
		LockDiscoveryProperty current = null;
		prepareSession();
		Vector properties = new Vector();
		properties.addElement("lockdiscovery");

		PropfindMethod method = new PropfindMethod(PathUtil.encodePath(path), 0, properties.elements());
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);
		addTransactionHeader(method);
		client.execute(method);
		Enumeration responses = method.getResponses();
		if (responses.hasMoreElements()){
			DavResponse response = (DavResponse) responses.nextElement();
			String mePath = response.getHref();
			// The status is recorded only while a PROPFIND status is still pending.
			if (statusPending && response.getStatus() > 0)
				setStatus(response.getStatus(), null);
			statusPending = false;
			Enumeration props = method.getResponseProperties(mePath);
			while(props.hasMoreElements()){
				DavProperty prop = (DavProperty)props.nextElement();
				if (prop instanceof LockDiscoveryProperty){
					current = (LockDiscoveryProperty)prop;
				}
			}
		}

		return current;
	}
	
	/**
	 * Downloads a file; returns true on a 2xx response.
	 *
	 * @param   remotePath 	       Path to target file to download
	 * @param   localPath 	       Path to save file to local path
	 * @param   listener           Transfer listener, may be null
	 * @param   allowResume        True to resume an existing local file
	 */
	public final boolean getFile(String remotePath, 
                                 String localPath,
                                 TransferListener listener,
                                 boolean allowResume){
		try {
			InputStream istream = null;

			prepareSession();
			File targetFile = new File(localPath);
			boolean isResuming = false;
			// A resume happens only when the local file already exists and allowResume is true.
			// Otherwise the file is created empty, or overwritten from the start.
			if (targetFile.exists()) {
				isResuming = allowResume;
			} else {
				targetFile.createNewFile();
			}
			long filePointer = 0;
			if (isResuming)
				filePointer = targetFile.length();

			HttpGetRequest method = null;

			method = new HttpGetRequest(PathUtil.encodeUrl(remotePath));
			// For a 1000-byte local file this asks for "bytes=1000-", which is the rest of the
			// remote file.
			if (filePointer > 0)
				method.setRequestHeader("Range", "bytes=" + filePointer + "-");
			addTransactionHeader(method);

			int status = client.execute(method);
			NamedHeader contentRange = method.getResponseHeader("Content-Range");
			
			// A requested resume must be answered with a Content-Range header
			if (filePointer > 0 && contentRange == null){
				throw new ResumeException("The remote server does not support resume");
			}
			
			String message = null;
			setStatus(status, message);
			if (status >= 200 && status < 300) {
				// The file is opened, in append mode only when resuming, once the reply is a
				// success, so an error reply leaves it as it was.
				FileOutputStream output = new FileOutputStream(targetFile.getAbsolutePath(),
										    				isResuming);
		        HttpHeader compressStatus = null;
		        boolean usingCompression = false;
			    if (listener != null)
			    	listener.onPrepare();
		        try {
		        	// A resumed request must be answered with 206 Partial Content. Any other 2xx
		        	// code means the server sent the whole file.
		        	if (filePointer > 0 && status != 206) {
		        			throw new ResumeException("Remote Servcer does not support resume");
		        	}

	            	compressStatus = method.getResponseHeader("Content-Encoding");
		            if (compressStatus != null) {
	                    NamedHeader cs = (NamedHeader)compressStatus;
	                    // Only a Content-Encoding value of gzip, compared without regard to case,
	                    // makes the body be unzipped.
	                    usingCompression = "gzip".equalsIgnoreCase(cs.value);
		            } else {
		            	usingCompression = false;
		            }
		            if (usingCompression)
		                istream = new GZIPInputStream(method.getResponseBodyAsStream());
		            else
		                istream = method.getResponseBodyAsStream();

		            // Transfer mode 1 is ASCII, which rewrites line separators while copying.
		            // Every other value copies the bytes unchanged.
		            if (transferMode == 1) {
		                copyAsciiConverted(istream, output, lineSeparator.getBytes(), TransferConstants.CRLF, listener);
		            } else {
		                copyStream(istream, output, listener);
		            }
		            if (listener != null)
		            	listener.onTransferEnd();
		        	
		        } catch (ResumeException re) {
		        	throw re;
		        } catch (IOException io) {
		            throw io;
		        } finally {
		            // Both streams are closed even when copying fails. A failure to close is
		            // logged, not thrown.
		            try {
		                if (istream != null)
		                    istream.close();
		            } catch (java.io.IOException e) {
		                log.error("Failed to close input stream in getMethod()", e);
		            }
		
		            try {
		                output.close();
		            } catch (java.io.IOException e) {
		                log.error("Failed to close output stream in getMethod()", e);
		            }
		        }
		        return true;
			}
		    return false;
		} catch (Throwable t) {
			// Checked exceptions such as IOException and ResumeException leave this method
			// unwrapped.
			throw rethrow(t);
		}
	}
	
	/**
	 * Uploads a stream; returns true on a 2xx response.
	 */
	public final boolean putStream(InputStream targetStream,
                                   String remotePath,
                                   TransferListener listener,
                                   boolean compress,
                                   boolean resume,
                                   long resumePoint,
                                   long acceptorResumePoint,
                                   boolean chunked) {
		try {
	        HttpPutRequest method;
			prepareSession();
			method = new HttpPutRequest(PathUtil.encodeUrl(remotePath));
			//Set chunked context
			method.setExpectContinue(true);
			method.setChunked(chunked);
			addIfHeader(method);

			// With resume, resumePoint 400 and acceptorResumePoint 1000, entityLength is 600 and
			// the Range header is "bytes=400-1000". When acceptorResumePoint is -1, the length
			// stays -1.
			long entityLength = acceptorResumePoint;
			if (resume){
				if (acceptorResumePoint != -1 && resumePoint > 0)
					entityLength = acceptorResumePoint - resumePoint;
				// Resuming always turns compression on for the request entity, whatever the caller
				// passed.
				compress = true;
				method.setRequestHeader("Range", "bytes=" + resumePoint + "-" + acceptorResumePoint);
				log.debug("Resuming at resumepoint="+resumePoint);
			}

	        String message = null;
	        int status = 0;
	        try {
			    if (listener != null){
				    targetStream.available();
				    listener.onPrepare();
			    }
			    // The entity is given this resource and the transfer options. It writes the body
			    // only while client.execute sends the request.
			    method.setRequestEntity(new StreamRequestEntity(this, targetStream, entityLength, listener, compress, resume, resumePoint));
				addTransactionHeader(method);
	            status = client.execute(method);
	            setStatus(status, message);
				// A resumed upload must be answered with 206. Any other code raises
				// ResumeException, with the recorded status code passed as a string.
				if (resumePoint > 0 && status != 206) {
						throw new ResumeException("Remote Servcer does not support resume, " +
								"uploaded file may be corrupted", String.valueOf(statusCode));
				
				}
			} catch(HttpStatusException cause) {
			    // Status failures during execution are passed on as ResumeException, keeping the
			    // HTTP status as a string.
			    throw new ResumeException(cause.getMessage(),
			                                   String.valueOf(cause.getStatus()));

			} catch (IOException ex){
	            throw ex;
	        } finally {
	            try {
	                // The caller's stream is always closed here, whatever the outcome, so the
	                // caller must not reuse it.
	                if (targetStream != null)
	                    targetStream.close();
	            }
	            catch (java.io.IOException e) {
	                log.error("Failed to close input stream in put()", e);
	            }

	        }
	        // status stays 0 if execution never returned, which counts as failure.
	        return (status >= 200 && status < 300);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Copies a download while replacing each occurrence of lineSeparator with crlf. iPosition
	 * counts how many separator bytes have matched so far, and saveBuffer holds them. A partial
	 * match therefore carries over from one read to the next. With separator "\n", input "a\nb"
	 * becomes "a\r\nb".
	 */
	private static void copyAsciiConverted(InputStream istream, OutputStream output, 
			byte[] lineSeparator, byte[] crlf, TransferListener listener) {
		try {
		    log.debug("ENTRY - getASCIIFile");
	        
		    int iPosition = 0;
	        long totalBytesRead = 0;
	        byte[] buffer = new byte[TransferConstants.BUFFER_SIZE];
	        byte[] saveBuffer = new byte[lineSeparator.length];
	        int bytesRead = 0;
	        ByteArrayOutputStream bout = new ByteArrayOutputStream(TransferConstants.BUFFER_SIZE << 1);

	    	if (listener != null)
	    		listener.onTransferStart();

	    	// Cancellation is checked once per read, before the chunk is written.
	    	while ((bytesRead = istream.read(buffer)) >= 0) {
	            if (listener != null) {
	                if (listener.isCancelled()) {
	                    throw new TransferCancelledException();
	                }
	            }
	            bout.reset();
	            if (bytesRead > 0) {
	                for (int and = 0; and < bytesRead; and++) {
	                    if (buffer[and] == lineSeparator[iPosition]) {
	                        saveBuffer[iPosition] = buffer[and];
	                        iPosition++;
	                        if (iPosition == lineSeparator.length) {
		                        bout.write(crlf);
		                        totalBytesRead += crlf.length;
		                        iPosition = 0;
		                    }
	                    } else {
	                        // On a mismatch, the bytes matched so far are written back unchanged,
	                        // followed by the current byte. For separator "\r\n", the input "\rx"
	                        // is written as "\rx".
	                        if (iPosition > 0) {
	                            bout.write(saveBuffer, 0, iPosition);
	                            totalBytesRead += iPosition;
	                        }
		                    bout.write(buffer[and]);
		                    totalBytesRead++;
		                    iPosition = 0;
	                    }
	                }
	                // Each chunk is converted into bout and written in a single call.
	                // totalBytesRead counts bytes after conversion.
	                byte[] byteBuffer = bout.toByteArray();
	                output.write(byteBuffer, 0, byteBuffer.length);
	                if (listener != null){
	               	    listener.onProgress(totalBytesRead);
	                }
	           }
	        }
	        // Separator bytes still pending at end of input are written unchanged.
	        if (iPosition > 0){
	            output.write(saveBuffer, 0, iPosition);
	        }
	        log.debug("EXIT - getASCIIFile");
		} catch (Throwable t) {
			throw rethrow(t);
		}
    }

	/**
	 * Copies bytes unchanged. Reads of zero bytes are skipped, and progress is reported as a
	 * running total after each write. Cancellation throws TransferCancelledException before the
	 * next chunk is written.
	 */
	private static void copyStream(InputStream inputStream, OutputStream outputStream, 
			TransferListener listener) throws IOException, TransferCancelledException {
		int and = 0;
		long totalBytesRead = 0;
		byte[] buff = new byte[TransferConstants.BUFFER_SIZE];
		if (listener != null)
			listener.onTransferStart();
		
		while ((and = inputStream.read(buff)) >= 0) {
            if (listener != null){
                if (listener.isCancelled()) {
                	throw new TransferCancelledException();
                }
            }
		    if (and > 0){
		        outputStream.write(buff, 0, and);
		        totalBytesRead += and;
		        if (listener != null){
		        	listener.onProgress(totalBytesRead);
		        }
		    }
		}				
    }

	// Used by StreamRequestEntity: converts line endings while uploading in ASCII mode
	static void putAsciiConverted(DavResource resource, InputStream istream, OutputStream output,
			byte[] lineSeparator, TransferListener listener) {
		try {
			log.debug("ENTRY - putASCIIFile");
			long totalBytesWritten = 0;
			byte[] buffer = new byte[TransferConstants.BUFFER_SIZE];
			byte[] saveBuffer = new byte[TransferConstants.LINE_TERMINATOR.length];
			int iPosition = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream(TransferConstants.BUFFER_SIZE << 1);
			if (listener != null)
				listener.onTransferStart();
			int bytesRead;
			while ((bytesRead = istream.read(buffer)) >= 0) {
				if (listener != null && listener.isCancelled()) {
					throw new TransferCancelledException();
				}
				bout.reset();
				if (bytesRead > 0) {
					// An LF counts as a line end only when no terminator match is pending.
					// Otherwise, bytes matching TransferConstants.LINE_TERMINATOR move iPosition
					// forward until the whole terminator is matched.
					for (int pos = 0; pos < bytesRead; pos++) {
						// A lone LF, a full terminator or a broken terminator becomes the line separator
						if (buffer[pos] == 10 && iPosition == 0) {
							bout.write(lineSeparator);
							totalBytesWritten += lineSeparator.length;
						} else if (buffer[pos] == TransferConstants.LINE_TERMINATOR[iPosition]) {
							saveBuffer[iPosition] = buffer[pos];
							iPosition++;
							if (iPosition == TransferConstants.LINE_TERMINATOR.length) {
								bout.write(lineSeparator);
								totalBytesWritten += lineSeparator.length;
								iPosition = 0;
							}
						} else {
							// A broken match writes one lineSeparator for the bytes already
							// matched, then the current byte. The matched bytes themselves are not
							// written.
							if (iPosition > 0) {
								bout.write(lineSeparator);
								totalBytesWritten += lineSeparator.length;
							}
							bout.write(buffer[pos]);
							totalBytesWritten++;
							iPosition = 0;
						}
					}
					byte[] byteBuffer = bout.toByteArray();
					output.write(byteBuffer, 0, byteBuffer.length);
					if (listener != null) {
						listener.onProgress(totalBytesWritten);
					}
				}
			}
			// A partial terminator left at end of input still ends with a line separator.
			if (iPosition > 0) {
				output.write(lineSeparator, 0, lineSeparator.length);
			}
			log.debug("EXIT - putASCIIFile");
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Used by StreamRequestEntity for binary uploads
	static void copyPutStream(DavResource resource, InputStream inputStream, OutputStream outputStream,
			TransferListener listener) throws IOException, TransferCancelledException {
		// Binary uploads use the same copy loop as downloads, including its cancellation and
		// progress reporting.
		copyStream(inputStream, outputStream, listener);
	}
	
	public final boolean queryOptions(String path) {		
		OptionsMethod method = null;

		prepareSession();
		// The value "*" is sent unencoded as a request about the whole server. Any other path is
		// encoded first.
		if (path.trim().equals("*")) {
			method = new OptionsMethod("*");
		} else {
			method = new OptionsMethod(PathUtil.encodePath(path));
		}
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);
		addTransactionHeader(method);
		int status = client.execute(method);
		setStatus(status, null);
		// allowedMethods and davClasses change only on a 2xx reply. Otherwise they keep their
		// earlier values.
		if (status >= 200 && status < 300) {
			allowedMethods = method.getAllowedMethods();
			davClasses = method.getDavClasses();
			return true;
		} else {
			return false;
		}
	}
	
	
	public final boolean patchProperty(String path, PropertyName name, String value, boolean set){

		// Hashtable rejects a null value, so a null value fails here with NullPointerException
		// before any request is sent.
		Hashtable h = new Hashtable();
		h.put(name, value);
		return patchProperties(path, h, set);
	}
	
	/**
	 * String keys become plain property names, and PropertyName keys become namespaced properties.
	 * Keys of any other type are skipped. An empty table sends no request and returns false.
	 */
	private boolean patchProperties(String path, Hashtable htProps, boolean isSet){

		PropPatchMethod method = null;
		prepareSession();
		method = new PropPatchMethod(PathUtil.encodePath(path));
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);
		// addIfHeader clears the method's headers, so it runs before the Transaction header is
		// added.
		addIfHeader(method);
		Enumeration names = htProps.keys();
		String strValue;
		boolean something = false;
		if (names.hasMoreElements())
			something = true;
		while (names.hasMoreElements()) {

			Object name = names.nextElement();
			if (name instanceof java.lang.String) {
				String key = (String) name;
				strValue = (String) htProps.get(name);
				if (isSet) {
					method.setProperty(key, strValue);
				} else {
					method.removeProperty(key);
				}
			} else if (name instanceof PropertyName) {
				PropertyName key = (PropertyName) name;
				strValue = (String) htProps.get(name);
				if (isSet) {
					method.addNsProperty(key.namespace, strValue, null, key.name);
				} else {
					method.removeNsProperty(key.namespace, null, key.name);
				}
			}

		}
		if (something) {
			addTransactionHeader(method);
			int status = client.execute(method);
			setStatus(status, null);
			if (status >= 200 && status < 300)
				return true;
		}
		return false;
	}

	
	public final boolean deleteResource(String path) {

		DeleteMethod method = null;

		prepareSession();
		method = new DeleteMethod(PathUtil.encodePath(path));
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);
		// The If header goes first because addIfHeader clears the headers already on the method.
		addIfHeader(method);
		addTransactionHeader(method);

		int status = client.execute(method);
		setStatus(status, null);
		if (status >= 200 && status < 300)
			return true;
		else
			return false;
	}

	public final boolean copy(String src, String dest) {

		prepareSession();
		CopyMethod method = null;
		method = new CopyMethod(PathUtil.encodePath(src), PathUtil.encodePath(dest));
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);
		addIfHeader(method);

		// Uses the overwrite field, which is false unless it was copied from a parent in
		// processResponses.
		method.setOverwrite(overwrite);
		addTransactionHeader(method);
		int status = client.execute(method);
        setStatus(status, null);
		if (status >= 200 && status < 300)
			return true;
		else
			return false;
	}

	public final boolean move(String src, String dest) {

		prepareSession();
		MoveMethod method = null;
		method = new MoveMethod(PathUtil.encodePath(src), PathUtil.encodePath(dest));
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);
		addIfHeader(method);

		// Same overwrite rule as copy. It is set after addIfHeader, which clears headers.
		method.setOverwrite(overwrite);

		addTransactionHeader(method);
		int status = client.execute(method);
        setStatus(status, null);
		if (status >= 200 && status < 300)
			return true;
		else
			return false;
	}

	public final boolean makeCollection(String path) {

		MkColMethod method = null;
		prepareSession();
		method = new MkColMethod(PathUtil.encodePath(path));
		// MKCOL is sent without the debug level or the no-redirect setting that the other methods
		// set.
		addIfHeader(method);
		addTransactionHeader(method);

		int status = client.execute(method);
        setStatus(status, null);

		if (status >= 200 && status < 300)
			return true;
		else
			return false;
	}

	
	public final boolean lock(final String path, String owner, int depth, final short timeout) {

		String tok = null;
		prepareSession();
		if (owner == null){
			// A missing owner defaults to location's lock token, or to a fixed string when
			// location has none.
			owner = (location.getLockToken() != null) ? location.getLockToken() : "Slide";
		}
		LockMethod method = new LockMethod(PathUtil.encodePath(path), owner, timeout, depth);
		method.setDebugLevel(debugLevel);
		method.setFollowRedirects(false);

		// This method-level timeout is separate from the lock timeout passed to the constructor.
		method.setTimeout(Integer.MAX_VALUE);
		addIfHeader(method);
		addTransactionHeader(method);
		int status = client.execute(method);
		// The returned token is added to the store under path whatever the status. The status
		// message gets the token appended.
		tok = method.getLockTokenValue();
		LockTokenStore tokenStore = client.getTokenStore();
		if (tokenStore != null)
			tokenStore.addToken(path, tok);
		lockToken = method.lockToken;
		setStatus(status, tok);
		if (status >= 200 && status < 300) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean unlock(String path, String owner) {

		prepareSession();
		if (owner == null)
			owner = (location.getLockToken() != null) ? location.getLockToken() : "Slide";
		// First asks the server which locks exist on path, and adds to the store the token href of
		// each lock whose token equals owner.
		LockTokenStore tokenStore = collectLockTokens(owner, path, client.getTokenStore());

		String token = tokenStore.getToken(path);
		// Without a known token no UNLOCK is sent and the result is false.
		if (token != null){
			UnlockMethod method = null;
			method = new UnlockMethod(PathUtil.encodePath(path));
			method.setDebugLevel(debugLevel);
			method.setFollowRedirects(false);
			addIfHeader(method);
			addTransactionHeader(method);

			method.setLockToken(token);
			int status = client.execute(method);
            setStatus(status, null);
			if (status >= 200 && status < 300){
				// The token is forgotten only after the server confirms the unlock.
				tokenStore.removeToken(path);
				return true;
			}else
				return false;
		}
		return false;	
	}
	
	/**
	 * Sets the lockDiscovery field as a side effect. If the discovery request fails, or finds no
	 * locks, the store is returned unchanged.
	 */
	private LockTokenStore collectLockTokens(String owner, String path, LockTokenStore tokenStore){
		
		try {
			lockDiscovery = getLockDiscovery(path);
			} catch (Exception ex){
				return tokenStore;
			}
				
		if (lockDiscovery == null) return tokenStore;
		ActiveLock[] locks = lockDiscovery.getActiveLocks();
		
		if (locks == null) return tokenStore;
		
		for (int i = 0; i < locks.length; i++) {
			String href = null;
			href = locks[i].getLockToken();
			if (href.equals(owner)) {
				tokenStore.addToken(path, locks[i].getLockTokenHref());
			}
		}
		return tokenStore;
	}

    /**
     * Orders resources by scheme, then port, then collections before non-collections, then
     * normalized path. For example, "http" sorts before "https", and port 80 before 443. Any
     * exception during the comparison yields 0.
     */
    private int compareResources(DavResource resource) {
        int result;
        try {
            ResourceUrl resourceUrl = resource.location;
            
            String scheme = location.getScheme();
            String otherScheme = resourceUrl.getScheme();
            if (!scheme.equalsIgnoreCase(otherScheme))
                return scheme.compareTo(otherScheme);
            int port = location.getPort();
            int otherPort = resourceUrl.getPort();
            if (port != otherPort){
                if (port < otherPort)
                    return -1;
                else
                    return 1;
            }
            boolean collection = isCollection();
            boolean otherCollection = resource.isCollection();
            if (collection && !otherCollection){
                return -1;
            } else if (otherCollection && !collection){
                return 1;
            }
            
            // If we are down here, just compare the normalized paths...
            return location.getNormalizedPath().compareTo(resourceUrl.getNormalizedPath());
        } catch (Exception ex) {
            result = 0;
        }
        return result;
    }

	@Override
	public boolean equals(Object dest){
		
		// Only another DavResource can be equal. Two resources are equal when compareResources
		// returns 0.
		if (dest == null || !(dest instanceof DavResource)) return false;
		boolean result = false;
        int compare;
        if (dest instanceof DavResource)
            compare = compareResources((DavResource) dest);
        else
            compare = toString().compareTo(dest.toString());
        if (compare == 0)
            result = true;

		return result;
	}

	@Override
	public String toString(){
		// Returns location's text form, so two resources at the same URL print the same way.
		return location.toString();
	}

	/**
	 * Drops one trailing slash, then normalizes and decodes the path. When decoding throws
	 * DavException, the normalized but still-encoded form is returned.
	 */
	private static String decodeName(String path) {

		String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		// Determine the display name from the href
		name = PathUtil.normalizePath(name);
		try {
			name = PathUtil.decodePath(name);
		} catch (DavException e) {
		}
		return name;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
