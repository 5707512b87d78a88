package unnamed;

/** Access key credentials that also carry DevPay user and product tokens. */
public class DevPayCredentials extends AccessKeyCredentials
{
    final String userToken;
    final String productToken;

    public DevPayCredentials(String accessKey, String secretKey, String userToken, String productToken)
    {
        super(accessKey, secretKey);
        this.userToken = userToken;
        this.productToken = productToken;
    }
}
