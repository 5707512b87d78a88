package unnamed;

import org.jets3t.service.security.AWSCredentials;

/** An access key and its secret. */
public class AccessKeyCredentials extends AWSCredentials
{
    public AccessKeyCredentials(String accessKey, String secretKey)
    {
        super(accessKey, secretKey);
    }
}
