package unnamed;

import java.util.List;

import org.jets3t.service.security.ProviderCredentials;

/**
 * The CloudFront client as the properties tasks reach it through a Session; a failed request
 * comes out unchecked, so it ends in the task's error display.
 */
public class CloudFrontService extends CloudFrontClient
{
    public CloudFrontService(ProviderCredentials credentials, PropertyFactory account)
    {
        super(credentials, null, null, null, account);
    }

    private static IllegalStateException unchecked(DistributionServiceException e)
    {
        return new IllegalStateException("CloudFront: " + e.getMessage(), e);
    }

    public List getOrigins()
    {
        try
        {
            return super.getOrigins();
        }
        catch (DistributionServiceException e)
        {
            throw unchecked(e);
        }
    }

    public DistributionInfo getDistribution(String id)
    {
        try
        {
            return super.getDistribution(id);
        }
        catch (DistributionServiceException e)
        {
            throw unchecked(e);
        }
    }

    public DistributionInfo getStreamingDistribution(String id)
    {
        try
        {
            return super.getStreamingDistribution(id);
        }
        catch (DistributionServiceException e)
        {
            throw unchecked(e);
        }
    }
}
