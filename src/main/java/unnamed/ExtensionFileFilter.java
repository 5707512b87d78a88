/*
 * Filters a Swing file chooser: folders always pass, and files pass by a case-insensitive match of
 * the text after their last dot.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/** Accepts folders and files whose extension is one of those added. */
public final class ExtensionFileFilter extends FileFilter
{
    private final List extensions = new ArrayList();
    private String description = "";

    public void addExtension(String extension)
    {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean accept(File file)
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name without a dot never matches. "archive.tar.gz" is tested as "gz", and "notes." as
        // the empty extension.
        return file.isDirectory() || (dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase()));
    }

    public String getDescription()
    {
        return description;
    }
}
