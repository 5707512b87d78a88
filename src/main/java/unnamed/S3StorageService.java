/*
 * The S3 requests S3Connection makes, run by the jets3t library (RestS3Service) and turned into
 * this program's own storage types. The endpoint, port and scheme come from the account, so the
 * program can talk to any S3-compatible server. Bucket tagging, which jets3t does not hold, is
 * sent as the REST "?tagging" request through the same signed client.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.ByteArrayEntity;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.ServiceException;
import org.jets3t.service.StorageObjectsChunk;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.acl.CanonicalGrantee;
import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.acl.GranteeInterface;
import org.jets3t.service.acl.GroupGrantee;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.MultipartCompleted;
import org.jets3t.service.model.MultipartPart;
import org.jets3t.service.model.MultipartUpload;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.model.S3Owner;
import org.jets3t.service.model.StorageBucket;
import org.jets3t.service.model.StorageObject;
import org.jets3t.service.model.StorageOwner;
import org.jets3t.service.security.ProviderCredentials;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Each public call wraps one Client call and turns a ServiceException into an S3RequestException
 * through failure, so callers only ever see that one exception type.
 */
public class S3StorageService
{
    /**
     * The one signed client behind every request, built in the constructor from settings that
     * point it at the account's endpoint.
     */
    private final Client s3;
    /**
     * Read by counted whenever an upload or download stream is wrapped, so it must be set before
     * putObject or getObject for those bytes to count; null means no counting.
     */
    private TransferProgress progress;

    /** RestS3Service with its REST calls opened to this class, for the requests jets3t lacks. */
    private static final class Client extends RestS3Service
    {
        Client(ProviderCredentials credentials, Jets3tProperties properties) throws ServiceException
        {
            super(credentials, "unnamed", null, properties);
        }

        /**
         * Signs with the time in an x-amz-date header, as the S3 signature rules allow, which
         * servers that read only that header (s3rver) accept.
         */
        public void authorizeHttpRequest(org.apache.http.client.methods.HttpUriRequest request, org.apache.http.protocol.HttpContext context,
            String signatureVersion) throws ServiceException
        {
            // Set on every request before the superclass signs it, so the signature is computed
            // with this header present.
            request.setHeader("x-amz-date", org.jets3t.service.utils.ServiceUtils.formatRfc822Date(new Date()));
            java.net.URI uri = request.getURI();
            // Matches a path of exactly one segment followed by a slash, such as "/photos/", but
            // not "/photos/a.jpg" or "/".
            if (uri.getRawPath().matches("/[^/]+/") && request instanceof org.apache.http.client.methods.HttpRequestBase)
            {
                // a bucket's own address is signed and sent without the trailing slash
                String path = uri.getRawPath().substring(0, uri.getRawPath().length() - 1);
                ((org.apache.http.client.methods.HttpRequestBase) request).setURI(java.net.URI.create(uri.toString().replaceFirst(
                    java.util.regex.Pattern.quote(uri.getRawPath()), path)));
            }
            // Signing comes after the URI change so that the signature covers the path that is
            // actually sent.
            super.authorizeHttpRequest(request, context, signatureVersion);
        }

        /**
         * Built on first use and then reused for every later request.
         */
        private java.util.List<String> resourceParameterNames;

        /** Bucket tagging came after this library, so its subresource is added to the signed ones. */
        public java.util.List<String> getResourceParameterNames()
        {
            if (resourceParameterNames == null)
            {
                // The inherited list is copied before "tagging" is added, so the superclass list
                // itself is left as it was.
                java.util.List<String> names = new java.util.ArrayList<String>(super.getResourceParameterNames());
                names.add("tagging");
                resourceParameterNames = names;
            }
            return resourceParameterNames;
        }

        /**
         * Sends a PUT to the bucket itself, with no object key, carrying the given headers, query
         * parameters and body.
         */
        void put(String bucket, Map metadata, Map params, byte[] body) throws ServiceException
        {
            performRestPut(bucket, null, metadata, params, new ByteArrayEntity(body), true);
        }

        /**
         * Sends a GET to the bucket itself; expectedStatus lists the response codes the caller
         * accepts.
         */
        HttpResponse get(String bucket, Map params, int[] expectedStatus) throws ServiceException
        {
            return performRestGet(bucket, null, params, null, expectedStatus);
        }

        /**
         * Sends a DELETE to the bucket itself with the given query parameters.
         */
        void delete(String bucket, Map params) throws ServiceException
        {
            performRestDelete(bucket, null, params, null, null);
        }
    }

    public S3StorageService(ProviderCredentials credentials, String userAgent, Object credentialsProvider, Jets3tProperties properties,
        PropertyFactory account) throws S3RequestException
    {
        // Starts from a copy of the given properties and then overrides the endpoint settings, so
        // the account always wins over the defaults.
        Jets3tProperties settings = new Jets3tProperties();
        settings.loadAndReplaceProperties(properties, "defaults");
        settings.setProperty("s3service.s3-endpoint", account.getEndpointHost());
        settings.setProperty("s3service.s3-endpoint-http-port", String.valueOf(account.getEndpointPort()));
        // Both port settings take the one account port, so http and https connect to the same
        // number.
        settings.setProperty("s3service.s3-endpoint-https-port", String.valueOf(account.getEndpointPort()));
        settings.setProperty("s3service.https-only", String.valueOf(account.isHttps()));
        // Buckets go in the path (host/bucket/key) instead of the host name, so servers that have
        // no per-bucket DNS names still work.
        settings.setProperty("s3service.disable-dns-buckets", "true");
        // Forces the older signature version, which needs no region; authorizeHttpRequest then
        // adds its header before this signing runs.
        settings.setProperty("storage-service.request-signature-version", "AWS2");
        try
        {
            s3 = new Client(credentials, settings);
        }
        catch (ServiceException e)
        {
            // Errors from building the client are reported the same way as errors from every other
            // call.
            throw failure(e);
        }
    }

    /**
     * Prefers the server's error code and message over the exception's own text. For example, code
     * AccessDenied with message "Access Denied" gives "AccessDenied: Access Denied". Other
     * exceptions keep getMessage, and the original always stays as the cause.
     */
    private static S3RequestException failure(Exception e)
    {
        String message = e.getMessage();
        if (e instanceof ServiceException && ((ServiceException) e).getErrorMessage() != null)
        {
            message = ((ServiceException) e).getErrorCode() + ": " + ((ServiceException) e).getErrorMessage();
        }
        return new S3RequestException(message, e);
    }

    public HttpClient getHttpClient()
    {
        // Shares the client's HTTP connection handling; replacing it through setHttpClient affects
        // every later request on this service.
        return s3.getHttpClient();
    }

    public void setHttpClient(HttpClient client)
    {
        s3.setHttpClient(client);
    }

    public void setProgress(TransferProgress progress)
    {
        this.progress = progress;
    }

    public String getHeaderPrefix()
    {
        return "x-amz-";
    }

    // ----- conversions -----

    private static OwnerInfo owner(StorageOwner owner)
    {
        // A null owner stays null, so buckets and objects listed without owner data get a null
        // owner.
        return owner == null ? null : new OwnerInfo(owner.getId(), owner.getDisplayName());
    }

    private static BucketEntry bucket(StorageBucket b)
    {
        // Only the name, creation date and owner are carried over.
        BucketEntry entry = new BucketEntry(b.getName());
        entry.creationDate = b.getCreationDate();
        entry.owner = owner(b.getOwner());
        return entry;
    }

    /**
     * Copies the listing and header fields into the program's own type. Each metadata value is
     * stored in its string form, so non-string values such as dates are kept as text.
     */
    private static S3ObjectData object(StorageObject o)
    {
        S3ObjectData data = new S3ObjectData(o.getKey());
        data.setContentLength(o.getContentLength());
        data.lastModified = o.getLastModifiedDate();
        data.storageClass = o.getStorageClass();
        data.encryption = o.getServerSideEncryptionAlgorithm();
        data.contentType = o.getContentType();
        data.etag = o.getETag();
        data.owner = owner(o.getOwner());
        for (Iterator i = o.getModifiableMetadata().entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            data.metadata.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return data;
    }

    /**
     * Builds the library object for put, copy, move, metadata update and part upload. Metadata
     * values are cast to String, so the map must hold only strings.
     */
    private S3Object toS3(StoredObject o) throws S3RequestException
    {
        S3Object s3o = new S3Object(o.getKey());
        for (Iterator i = o.metadata.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            s3o.addMetadata((String) e.getKey(), (String) e.getValue());
        }
        if (o.getStorageClass() != null)
        {
            s3o.setStorageClass(o.getStorageClass());
        }
        // Only S3ObjectData carries an ACL, data and an MD5, so a plain StoredObject sends just
        // its key, metadata and storage class.
        if (o instanceof S3ObjectData)
        {
            final S3ObjectData d = (S3ObjectData) o;
            // A null or DEFAULT policy turns into a null ACL here.
            s3o.setAcl(toAcl(d.getAcl()));
            if (d.getDataInputStream() != null)
            {
                // With a stream, the length comes from the object's own contentLength, and the
                // stream is wrapped so that its bytes count toward progress.
                s3o.setContentLength(d.getContentLength());
                s3o.setDataInputStream(counted(d.getDataInputStream()));
            }
            else if (o.getKey().endsWith("/"))
            {
                // A key ending in "/" with no stream, such as the folder marker "photos/", is sent
                // as an empty body of length zero.
                s3o.setDataInputStream(new ByteArrayInputStream(new byte[0]));
                s3o.setContentLength(0);
            }
            if (d.getMd5Hash() != null)
            {
                // The MD5 is passed on only when one was set.
                s3o.setMd5Hash(d.getMd5Hash());
            }
        }
        return s3o;
    }

    /** Counts the bytes read from in on the transfer progress, and stops when it is cancelled. */
    private InputStream counted(InputStream in)
    {
        // The progress in force right now is captured, so a later setProgress does not change
        // streams that are already wrapped.
        final TransferProgress p = progress;
        if (p == null)
        {
            return in;
        }
        return new java.io.FilterInputStream(in)
        {
            public int read(byte[] b, int off, int len) throws java.io.IOException
            {
                // Checked before each block read, so a cancel stops the transfer at the next read
                // and reaches the caller as an IOException.
                if (p.isCancelled())
                {
                    throw new java.io.IOException("Transfer cancelled");
                }
                int n = super.read(b, off, len);
                // End of stream (-1) and zero-length reads add nothing to the count.
                if (n > 0)
                {
                    p.add(n);
                }
                return n;
            }
        };
    }

    static AccessControlList toAcl(AccessPolicy policy)
    {
        // DEFAULT and null both give a null list, which is what the library calls receive for
        // them.
        if (policy == null || policy == AccessPolicy.DEFAULT)
        {
            return null;
        }
        AccessControlList acl = new AccessControlList();
        if (policy.owner != null)
        {
            acl.setOwner(new S3Owner(policy.owner.id, policy.owner.displayName));
        }
        for (GrantEntry grant : policy.grants)
        {
            // Canonical users become canonical grantees by id; any other grantee becomes a group
            // grantee built from its string form, such as an all-users URI string.
            GranteeInterface grantee = grant.grantee instanceof CanonicalUser
                ? new CanonicalGrantee(((CanonicalUser) grant.grantee).id) : new GroupGrantee(String.valueOf(grant.grantee));
            // The permission text must be one parsePermission knows, such as READ, WRITE or
            // FULL_CONTROL.
            acl.grantPermission(grantee, org.jets3t.service.acl.Permission.parsePermission(grant.permission));
        }
        return acl;
    }

    static AccessPolicy fromAcl(AccessControlList acl)
    {
        AccessPolicy policy = new AccessPolicy();
        policy.setOwner(owner(acl.getOwner()));
        List grants = new ArrayList();
        for (GrantAndPermission g : acl.getGrantAndPermissions())
        {
            // The inverse of toAcl: canonical grantees become CanonicalUser and every other
            // grantee becomes its identifier string, which is what S3Permission compares with its
            // group URIs.
            Object grantee = g.getGrantee() instanceof CanonicalGrantee ? new CanonicalUser(g.getGrantee().getIdentifier()) : g.getGrantee().getIdentifier();
            grants.add(new GrantEntry(grantee, g.getPermission().toString()));
        }
        // The grants are kept in the order the library lists them.
        policy.setGrants((GrantEntry[]) grants.toArray(new GrantEntry[0]));
        return policy;
    }

    // ----- buckets -----

    public BucketEntry[] listAllBuckets() throws S3RequestException
    {
        try
        {
            StorageBucket[] buckets = s3.listAllBuckets();
            BucketEntry[] entries = new BucketEntry[buckets.length];
            for (int i = 0; i < buckets.length; i++)
            {
                // Each bucket is converted on its own, so the array keeps the server's order and
                // length.
                entries[i] = bucket(buckets[i]);
            }
            return entries;
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public OwnerInfo getAccountOwner() throws S3RequestException
    {
        try
        {
            // The account owner goes through the same owner conversion, so a missing owner comes
            // back as null.
            return owner(s3.getAccountOwner());
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public boolean isBucketAccessible(String bucket) throws S3RequestException
    {
        try
        {
            return s3.isBucketAccessible(bucket);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void createBucket(String name, String location, AccessPolicy acl) throws S3RequestException
    {
        try
        {
            // The policy is turned into a library ACL first, so a DEFAULT policy sends no explicit
            // ACL.
            s3.createBucket(name, location, toAcl(acl));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void deleteBucket(BucketEntry bucket) throws S3RequestException
    {
        try
        {
            s3.deleteBucket(bucket.name);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public String getBucketLocation(String bucket) throws S3RequestException
    {
        try
        {
            return s3.getBucketLocation(bucket);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public AccessPolicy getBucketAcl(BucketEntry bucket) throws S3RequestException
    {
        try
        {
            // The ACL is read through the library and then turned into the program's policy by
            // fromAcl.
            return fromAcl(s3.getBucketAcl(bucket.name));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void putBucketAcl(String bucket, AccessPolicy acl) throws S3RequestException
    {
        try
        {
            // DEFAULT or null becomes a null ACL here, passed on as it is.
            s3.putBucketAcl(bucket, toAcl(acl));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public String getBucketPolicy(String bucket) throws S3RequestException
    {
        try
        {
            // The policy is returned as the JSON text the server holds.
            return s3.getBucketPolicy(bucket);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void setBucketPolicy(String bucket, String json) throws S3RequestException
    {
        try
        {
            s3.setBucketPolicy(bucket, json);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void deleteBucketPolicy(String bucket) throws S3RequestException
    {
        try
        {
            s3.deleteBucketPolicy(bucket);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public boolean isRequesterPays(String bucket) throws S3RequestException
    {
        try
        {
            return s3.isRequesterPaysBucket(bucket);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void setRequesterPays(String bucket, boolean enabled) throws S3RequestException
    {
        try
        {
            // Sends a request that changes the bucket's own setting.
            s3.setRequesterPaysBucket(bucket, enabled);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void setRequesterPaysEnabled(boolean enabled)
    {
        // Sets a flag on the shared client rather than on one bucket; it takes no bucket and
        // declares no service error.
        s3.setRequesterPaysEnabled(enabled);
    }

    public S3LoggingStatus getBucketLoggingStatus(String bucket) throws S3RequestException
    {
        try
        {
            S3BucketLoggingStatus status = s3.getBucketLoggingStatus(bucket);
            // Only the target bucket and the log prefix are kept from the library's status.
            return new S3LoggingStatus(status.getTargetBucketName(), status.getLogfilePrefix());
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void setBucketLoggingStatus(String bucket, S3LoggingStatus status, boolean wait) throws S3RequestException
    {
        try
        {
            // The target bucket and prefix are turned back into the library's status, and wait is
            // passed through unchanged.
            s3.setBucketLoggingStatus(bucket, new S3BucketLoggingStatus(status.targetBucket, status.logPrefix), wait);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    /** Sends the tags as a PUT ?tagging document. */
    public void setBucketTagging(String bucket, BucketTagging tagging) throws S3RequestException
    {
        // For example, tags {env=dev} give
        // <Tagging><TagSet><Tag><Key>env</Key><Value>dev</Value></Tag></TagSet></Tagging>; tags
        // appear in the map's iteration order.
        StringBuilder xml = new StringBuilder("<Tagging><TagSet>");
        for (Iterator i = tagging.tags.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            xml.append("<Tag><Key>").append(escape(e.getKey())).append("</Key><Value>").append(escape(e.getValue())).append("</Value></Tag>");
        }
        xml.append("</TagSet></Tagging>");
        try
        {
            // Content-MD5 is computed over these exact UTF-8 bytes, so the body must not change
            // between this step and the PUT.
            byte[] body = xml.toString().getBytes("UTF-8");
            Map metadata = new HashMap();
            metadata.put("Content-Type", "application/xml");
            metadata.put("Content-MD5", org.jets3t.service.utils.ServiceUtils.toBase64(org.jets3t.service.utils.ServiceUtils.computeMD5Hash(body)));
            // The parameter with an empty value names the tagging subresource, which
            // getResourceParameterNames includes in the signed set.
            s3.put(bucket, metadata, Collections.singletonMap("tagging", ""), body);
        }
        catch (Exception e)
        {
            throw failure(e);
        }
    }

    private static String escape(Object text)
    {
        // The & is replaced first, so the entities made for < and > are not escaped again; for
        // example, "a<b&c" becomes "a&lt;b&amp;c".
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads GET ?tagging; a bucket without tags gives an empty tagging. */
    public BucketTagging getBucketTagging(String bucket) throws S3RequestException
    {
        BucketTagging tagging = new BucketTagging();
        try
        {
            // Only 200 is accepted; any other status comes back as a ServiceException, where 404
            // is read as no tags.
            HttpResponse response = s3.get(bucket, Collections.singletonMap("tagging", ""), new int[] { 200 });
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(response.getEntity().getContent());
            // Tags are found by element name anywhere in the document. Each needs Key and Value
            // children, and when a key repeats, its last value wins.
            NodeList tags = doc.getElementsByTagName("Tag");
            for (int i = 0; i < tags.getLength(); i++)
            {
                org.w3c.dom.Element tag = (org.w3c.dom.Element) tags.item(i);
                tagging.tags.put(tag.getElementsByTagName("Key").item(0).getTextContent(), tag.getElementsByTagName("Value").item(0).getTextContent());
            }
            return tagging;
        }
        catch (ServiceException e)
        {
            if (e.getResponseCode() == 404)
            {
                return tagging;
            }
            throw failure(e);
        }
        catch (Exception e)
        {
            // Parser and stream errors are reported the same way as service errors.
            throw failure(e);
        }
    }

    public void deleteBucketTagging(String bucket) throws S3RequestException
    {
        try
        {
            // The same empty tagging parameter as in the PUT names the subresource to delete.
            s3.delete(bucket, Collections.singletonMap("tagging", ""));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    // ----- objects -----

    public ObjectListing listObjectsChunked(String bucket, String prefix, String delimiter, long maxListing, String marker) throws S3RequestException
    {
        try
        {
            // The marker is the last key of the previous chunk, or null to start; pass the prior
            // last key returned here as the marker to fetch the next chunk.
            StorageObjectsChunk chunk = s3.listObjectsChunked(bucket, prefix, delimiter, maxListing, marker);
            StorageObject[] objects = chunk.getObjects();
            StoredObject[] result = new StoredObject[objects.length];
            for (int i = 0; i < objects.length; i++)
            {
                result[i] = object(objects[i]);
            }
            // Common prefixes are returned as they are, next to the converted objects.
            return new ObjectListing(result, chunk.getCommonPrefixes(), chunk.getPriorLastKey());
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public S3ObjectData[] listObjects(String bucket, String prefix, String delimiter) throws S3RequestException
    {
        try
        {
            // Lists the whole prefix in one call, with no marker and no chunk size, and converts
            // every object.
            S3Object[] objects = s3.listObjects(bucket, prefix, delimiter);
            S3ObjectData[] result = new S3ObjectData[objects.length];
            for (int i = 0; i < objects.length; i++)
            {
                result[i] = object(objects[i]);
            }
            return result;
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public StoredObject getObjectDetails(String bucket, String key) throws S3RequestException
    {
        try
        {
            // Only details are read here, so the returned object has no data stream.
            return object(s3.getObjectDetails(bucket, key));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    /** The object with its data, from byteRangeStart when it is not null. */
    public S3ObjectData getObject(BucketEntry bucket, String key, Date ifModifiedSince, Date ifUnmodifiedSince, String[] ifMatch,
        String[] ifNoneMatch, Long byteRangeStart, Long byteRangeEnd) throws S3RequestException
    {
        try
        {
            // A start of 0 or null is sent as no start. For example, 0 reads from the beginning,
            // while 1024 starts at byte 1024 and runs up to byteRangeEnd.
            StorageObject o = s3.getObject(bucket.name, key, null, null, null, null, byteRangeStart != null && byteRangeStart.longValue() > 0 ? byteRangeStart : null, byteRangeEnd);
            S3ObjectData data = object(o);
            // The returned stream is counted on the current progress, and the caller must read it
            // to receive the data.
            data.setDataInputStream(counted(o.getDataInputStream()));
            return data;
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void putObject(BucketEntry bucket, S3ObjectData object) throws S3RequestException
    {
        // Uploads by the bucket's name only, so both put methods behave the same.
        putObjectInBucket(bucket.name, object);
    }

    public void putObjectInBucket(String bucket, S3ObjectData object) throws S3RequestException
    {
        try
        {
            s3.putObject(bucket, toS3(object));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public Map updateObjectMetadata(String bucket, StoredObject object) throws S3RequestException
    {
        try
        {
            // toS3 on a plain StoredObject sends only the key, metadata and storage class.
            return s3.updateObjectMetadata(bucket, toS3(object));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void deleteObject(BucketEntry bucket, String key) throws S3RequestException
    {
        try
        {
            s3.deleteObject(bucket.name, key);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public Map copyObject(String sourceBucket, String sourceKey, String targetBucket, S3ObjectData target, boolean replaceMetadata) throws S3RequestException
    {
        try
        {
            // The target supplies the new key, metadata and ACL; replaceMetadata chooses whether
            // its metadata replaces the source's.
            return s3.copyObject(sourceBucket, sourceKey, targetBucket, toS3(target), replaceMetadata);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public Map moveObject(String sourceBucket, String sourceKey, String targetBucket, S3ObjectData target, boolean replaceMetadata) throws S3RequestException
    {
        try
        {
            // Takes the same arguments as copyObject.
            return s3.moveObject(sourceBucket, sourceKey, targetBucket, toS3(target), replaceMetadata);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public AccessPolicy getObjectAcl(BucketEntry bucket, String key) throws S3RequestException
    {
        try
        {
            return fromAcl(s3.getObjectAcl(bucket.name, key));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void putObjectAcl(String bucket, String key, AccessPolicy acl) throws S3RequestException
    {
        try
        {
            s3.putObjectAcl(bucket, key, toAcl(acl));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public String getObjectUrl(String bucket, String key)
    {
        // Built from the endpoint property set in the constructor, with no scheme or port. For
        // example, endpoint "s3.example.com", bucket "b" and key "a.txt" give
        // "s3.example.com/b/a.txt".
        return s3.getJetS3tProperties().getStringProperty("s3service.s3-endpoint", "") + "/" + bucket + "/" + key;
    }

    public String createSignedUrl(String bucket, String key, Date expiry, boolean https) throws S3RequestException
    {
        // The final false asks the library for a URL with the bucket in the path, in line with the
        // path-style setting above.
        return s3.createSignedGetUrl(bucket, key, expiry, false);
    }

    // ----- multipart -----

    public UploadHandle startMultipartUpload(String bucket, String key, Map metadata, AccessPolicy acl, String encryption) throws S3RequestException
    {
        try
        {
            // The metadata is copied into a new HashMap, so it must not be null. The upload id
            // that comes back ties every later part, complete and abort call to this upload.
            MultipartUpload upload = s3.multipartStartUpload(bucket, key, new HashMap(metadata), toAcl(acl), null);
            return new UploadHandle(upload.getUploadId(), bucket, key);
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public UploadedPart uploadPart(UploadHandle handle, Integer partNumber, S3ObjectData part) throws S3RequestException
    {
        try
        {
            // A MultipartUpload is rebuilt from the handle's id, bucket and key on each call, so
            // the handle alone carries the upload from call to call.
            MultipartPart sent = s3.multipartUploadPart(new MultipartUpload(handle.uploadId, handle.bucketName, handle.objectKey), partNumber, toS3(part));
            // The part's size is taken from the object's contentLength, not from the bytes that
            // were sent.
            UploadedPart uploaded = new UploadedPart(partNumber.intValue(), sent.getEtag(), part.getContentLength());
            // The list is locked while a part is added, so several part uploads on one handle can
            // add to it at the same time.
            synchronized (handle.parts)
            {
                handle.parts.add(sent);
            }
            return uploaded;
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public CompletedUpload completeMultipartUpload(UploadHandle handle) throws S3RequestException
    {
        try
        {
            // Copied before sorting, because parts can finish in any order and completion takes
            // them by ascending part number; for example, 3, 1, 2 becomes 1, 2, 3.
            List parts = new ArrayList(handle.parts);
            Collections.sort(parts, (a, b) -> ((MultipartPart) a).getPartNumber().compareTo(((MultipartPart) b).getPartNumber()));
            MultipartCompleted done = s3.multipartCompleteUpload(new MultipartUpload(handle.uploadId, handle.bucketName, handle.objectKey), parts);
            // Only the bucket, key and final ETag are kept from the library's result.
            return new CompletedUpload(done.getBucketName(), done.getObjectKey(), done.getEtag());
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void abortMultipartUpload(UploadHandle handle) throws S3RequestException
    {
        try
        {
            // Aborts the upload named by the handle's id, bucket and key.
            s3.multipartAbortUpload(new MultipartUpload(handle.uploadId, handle.bucketName, handle.objectKey));
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }

    public void shutdown() throws S3RequestException
    {
        try
        {
            // Shuts down the shared client, which every other method here uses.
            s3.shutdown();
        }
        catch (ServiceException e)
        {
            throw failure(e);
        }
    }
}
