/*
 * Renders each list entry as the name of a DirectoryEntry, with a folder icon shifted right by a
 * per-row indent taken from the browser's sortModel.sortKinds. Selected rows use the file table's
 * selection colors and other rows use the list view's colors. A single IndentedIcon is reused and
 * reconfigured on every call.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public final class ListItemRenderer extends DefaultListCellRenderer
{
  // ---------------------------------------------
  // Fields
  // ---------------------------------------------
  private IndentedIcon indentIcon;
  private FileBrowser browser;

  // ---------------------------------------------
  // Methods
  // ---------------------------------------------
  
  /**
   * Constructor
   */
  public ListItemRenderer(FileBrowser browser)
  {
    super();

    this.browser = browser;

    // One shared icon instance is enough because each render call sets its base icon and indent
    // just before returning it.
    indentIcon = new IndentedIcon(this.browser);
  }

  /**
   * Overrides superclass method.
   */
  public final Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean hasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

    if (isSelected) 
    {
      setForeground(this.browser.fileTable.getSelectionForeground());
      setBackground(this.browser.fileTable.getSelectionBackground());
    } 
    else
    {
      setBackground(this.browser.listView.getBackground());
      setForeground(this.browser.listView.getForeground());
    }

    setFont(this.browser.listView.getFont());

    // A null value gets empty text and keeps whatever icon the superclass set.
    if (value == null)
    {
      setText("");
      return this;
    }

    DirectoryEntry ent = ((DirectoryEntry)value);
    setText(ent.getName());

    Icon icon = AppContext.getInstance().getIconTheme().getFolderIcon();

    indentIcon.baseIcon = icon;
    // A row with no sortKinds entry (null array, or an index out of range) gets indent 0. For
    // example, sortKinds {0,1,2} shifts row 2's icon by 20 pixels.
    indentIcon.indent
        = this.browser.sortModel.sortKinds == null || index < 0 || index >= this.browser.sortModel.sortKinds.length
        ? 0 : this.browser.sortModel.sortKinds[index];

    setIcon(indentIcon);


    return this;
  }
}
