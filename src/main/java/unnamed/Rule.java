package unnamed;

/** An overwrite rule: what a transfer does when the target file already exists. */
public final class Rule
{
    public static final String[] ACTIONS = { "Ask", "Overwrite", "Skip", "Resume", "Rename" };

    private final String name;
    final String action;

    public Rule(String name, String action)
    {
        this.name = name;
        this.action = action;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name + " (" + action + ")";
    }
}
