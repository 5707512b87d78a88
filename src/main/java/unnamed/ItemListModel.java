/*
 * List model that stores file items in an ArrayList and exposes them by index to a JList. addItem
 * appends and fires a change over the last two indices: a third item fires 1 to 2, and the first
 * item fires index 0 alone. clearItems empties the list and fires the removal of every index, so a
 * JList drops its selection of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public final class ItemListModel extends AbstractListModel
{
    /**
     * The list of files and folders
     */
    List items = new ArrayList();

    public final void addItem(FileItem item)
    {
        items.add(item);

        int start = items.size()-2<0?0:items.size()-2;
        int end = items.size()-1;
        fireContentsChanged(this, start, end);
    }

    public final void clearItems()
    {
        int size = items.size();
        items.clear();
        if (size > 0) fireIntervalRemoved(this, 0, size - 1);
    }

    /**
     * Returns the number of items
     * @return the number of items
     */
    public final int getSize()
    {
        return items.size();
    }

    /**
     * Returns the item at the given index
     * @param index Item index
     * @return the item at the given index
     */
    public final Object getElementAt(int index)
    {
        return items.get(index);
    }

}
