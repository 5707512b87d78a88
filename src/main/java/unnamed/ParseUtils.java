package unnamed;

public final class ParseUtils
{
    private ParseUtils()
    {
    }

    /** The number in text, trimmed, or defaultValue when text is null or not a whole number. */
    public static int parseIntOrDefault(String text, int defaultValue)
    {
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (RuntimeException e)
        {
            return defaultValue;
        }
    }
}
