/*
 * An account: which service it reaches (S3, Google Storage, Glacier or WebDAV), where, with which
 * keys, and what the properties panel may show for it. The host is the server's "host:port".
 */
package unnamed;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PropertyFactory
{
    /**
     * Account kinds, compared with equals by the supports methods below.
     */
    public static final String S3 = "S3";
    public static final String GOOGLE = "Google Storage";
    public static final String GLACIER = "Glacier";
    public static final String WEBDAV = "WebDAV";

    final String kind;
    /**
     * Either "host:port" or a bare host name.
     */
    final String host;
    final boolean https;
    final String accessKey;
    final String secretKey;
    private OwnerInfo owner;
    /**
     * us-east-1 until setRegion is called.
     */
    private String region = "us-east-1";
    private String proxy;
    /**
     * Handed out as they are by the getters below; callers fill them.
     */
    private final Hashtable externalBuckets = new Hashtable();
    private final Map customMetadata = new HashMap();
    private final Hashtable originMap = new Hashtable();
    private final Hashtable originAccessIdentities = new Hashtable();

    public PropertyFactory(String kind, String host, boolean https, String accessKey, String secretKey)
    {
        this.kind = kind;
        this.host = host;
        this.https = https;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public String getKind()
    {
        return kind;
    }

    public String getEndpointHost()
    {
        // Cut at the last colon: "s3.example:9000" gives "s3.example".
        return host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
    }

    public int getEndpointPort()
    {
        // Parses the digits after the last colon, so "host:9000" gives 9000. Without a colon the
        // port is 443 for https and 80 otherwise. A non-numeric port throws NumberFormatException.
        return host.contains(":") ? Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)) : https ? 443 : 80;
    }

    public boolean isHttps()
    {
        return https;
    }

    public String getAccessKey()
    {
        return accessKey;
    }

    public String getSecretKey()
    {
        return secretKey;
    }

    /**
     * Fixed answers: DevPay, gzip, encryption, requester pays, reduced redundancy and server-side
     * encryption are off, and restoring last-modified times is on.
     */
    public boolean isDevPay()
    {
        return false;
    }

    public String getDevPayUserToken()
    {
        return null;
    }

    public String getDevPayProductToken()
    {
        return null;
    }

    public boolean isGzipCompression()
    {
        return false;
    }

    public boolean isEncryptionEnabled()
    {
        return false;
    }

    public boolean isRestoreLastModified()
    {
        return true;
    }

    public boolean hasCustomMetadata()
    {
        // Becomes true once anything is put into the map from getCustomMetadata.
        return !customMetadata.isEmpty();
    }

    public Map getCustomMetadata()
    {
        return customMetadata;
    }

    public Hashtable getExternalBuckets()
    {
        return externalBuckets;
    }

    public String getDelimiter()
    {
        return "/";
    }

    public OwnerInfo getOwner()
    {
        return owner;
    }

    public void setOwner(OwnerInfo owner)
    {
        this.owner = owner;
    }

    public boolean isRequesterPaysAllowed()
    {
        return false;
    }

    public boolean isReducedRedundancy()
    {
        return false;
    }

    public boolean isServerSideEncryption()
    {
        return false;
    }

    public String getXmlSettings()
    {
        // Returns the string "false", not a boolean.
        return "false";
    }

    public String getCloudFrontEndpoint()
    {
        // A system property overrides the built-in local address.
        return System.getProperty("cloudfront.endpoint", "http://127.0.0.1:4570");
    }

    public String getGlacierEndpoint()
    {
        return System.getProperty("glacier.endpoint", "http://127.0.0.1:4571");
    }

    public String getProxy()
    {
        return proxy;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public boolean supportsCloudFront()
    {
        // CloudFront and requester pays are offered only for S3.
        return S3.equals(kind);
    }

    /** Bucket name to the CloudFront entries (OriginEntry) that serve it. */
    public Hashtable getOriginMap()
    {
        return originMap;
    }

    /** "origin-access-identity/cloudfront/ID" to its AccessIdentity, filled on first use. */
    public Hashtable getOriginAccessIdentities()
    {
        return originAccessIdentities;
    }

    public boolean supportsLogging()
    {
        // Logging is offered for S3 and Google Storage only.
        return S3.equals(kind) || GOOGLE.equals(kind);
    }

    public boolean supportsMetadata()
    {
        // Every kind except WebDAV shows metadata.
        return !WEBDAV.equals(kind);
    }

    public boolean supportsRequesterPays()
    {
        return S3.equals(kind);
    }
}
