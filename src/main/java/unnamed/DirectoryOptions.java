package unnamed;

/** How to make a folder or bucket: its permission and, for a bucket, its region. */
public class DirectoryOptions
{
    public Permission accessPermission;
    public String region;
}
