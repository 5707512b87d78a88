package unnamed;

/** What an upload reports back; putFile gives none. */
public class UploadResult
{
}
