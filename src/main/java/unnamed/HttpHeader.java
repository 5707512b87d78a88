package unnamed;

/** A header of an HTTP answer. */
public interface HttpHeader
{
}
