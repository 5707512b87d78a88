/*
 * Adapts a DirectoryCellEditor to key events by forwarding each key press to its onKeyPressed; the
 * parent argument is not stored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PathKeyListener extends KeyAdapter
{
  private  DirectoryCellEditor editor = null;

  PathKeyListener(FileListPanel parent, DirectoryCellEditor editor)
  {
    this.editor = editor;
  }

  public final void keyPressed(KeyEvent e)
  {
    editor.onKeyPressed(e);
  }
}
