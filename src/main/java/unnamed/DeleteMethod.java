package unnamed;

/** DELETE of a resource or a whole collection. */
public class DeleteMethod extends org.apache.commons.httpclient.methods.DeleteMethod implements HeaderWriter
{
    public DeleteMethod(String path)
    {
        super(path);
    }
}
