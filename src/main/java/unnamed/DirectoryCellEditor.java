/*
 * Shows one directory as a folder icon plus an editable path field, and navigates the browser to
 * the typed path when Enter is pressed. The constructor fills the field from a DirectoryEntry and
 * attaches a PathKeyListener, which sends each key press back to onKeyPressed. That method reads
 * the owner panel's browser state. It then either replaces the text with the current entry's full
 * path, or resolves the text against the current directory and calls changeDirectory.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.KeyEvent;

/**
 * Row showing a directory path in an editable text field.
 */
final class DirectoryCellEditor extends DirectoryRowBase
{
    /**
     * Set on every Enter press before any of the checks, so it is true even when no navigation
     * follows; nothing in this class resets it.
     */
    boolean enterPressed = false;
    /**
     * Captured in the constructor from the field's initial background, so that
     * setHighlighted(false) restores it.
     */
    private Color defaultBackground = null;
    private FileListPanel owner;

    public final void setHighlighted(boolean b)
    {
        this.textField.setBackground(b ? AppContext.highlightColor : defaultBackground);
        this.iconLabel.setBackground(this.textField.getBackground());
    }

    public DirectoryCellEditor(FileListPanel parent, Object rowData)
    {
        super();

        owner = parent;
        defaultBackground = this.textField.getBackground();

        // With no row data the field gets no icon or text, but it still gets the same border,
        // traversal and key setup, so Enter still reaches onKeyPressed.
        if (rowData == null)
        {
          FileBrowser.log.debug("# 1, directory value is null!");
          this.textField.setBorder(null);
          this.textField.setFocusTraversalKeysEnabled(false);
          this.textField.addKeyListener(new PathKeyListener(parent, this));

          return;
        }

        DirectoryEntry ent = (DirectoryEntry) rowData;

        
        this.iconLabel.setIcon(AppContext.getInstance().getIconTheme().getFolderIcon());
        this.iconLabel.setText(" ");

        this.textField.setText(ent.getPath());
        this.textField.setBorder(null);
        // Turning off focus traversal keys delivers Tab to the key listener as an ordinary key
        // event instead of moving focus.
        this.textField.setFocusTraversalKeysEnabled(false);

        this.textField.addKeyListener(new PathKeyListener(parent, this));
    }

    final void onKeyPressed(KeyEvent e)
    {
      int keyCode = e.getKeyCode();

      if (keyCode == KeyEvent.VK_ENTER)
      {
        enterPressed = true;
        if (owner.browser.getCurrentDir() == null)
        {
          FileBrowser.log.error("jTextField_keyPressed, currentDir is null. Probably has not connected");
          return;
        }

        // The path cannot be null or empty
        if (this.textField.getText() == null
            || this.textField.getText().equals(""))
        {
          return;
        }

        // Typing exactly the current entry's bare name expands the field to that entry's full path
        // and skips navigation.
        if (this.textField.getText().equals(owner.browser.sortModel.currentEntry.getName()))
        {
          this.textField.setText(owner.browser.sortModel.currentEntry.getPath());
          return;
        }
        // Resolve the path given
        DirectoryEntry de = DirectoryEntry.resolve((DirectoryEntry)owner.browser.getCurrentDir(), this.textField.getText());
        owner.browser.changeDirectory(de);
      }
    }
}
