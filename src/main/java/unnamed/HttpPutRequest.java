package unnamed;

import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/** PUT of a stream. */
public class HttpPutRequest extends PutMethod implements HeaderWriter
{
    public HttpPutRequest(String path)
    {
        super(path);
    }

    public void setExpectContinue(boolean expect)
    {
        getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, expect);
    }

    /** Chunked bodies are sent without a Content-Length. */
    public void setChunked(boolean chunked)
    {
        setContentChunked(chunked);
    }
}
