package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A bucket's tags, name to value; no tags means the tagging is removed. */
public class BucketTagging
{
    public Map tags = new LinkedHashMap();
}
