package unnamed;

/** A streaming distribution. */
public class StreamingDistributionInfo extends DistributionInfo
{
}
