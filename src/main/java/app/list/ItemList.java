/*
 * An ArrayList of ListItem that adds a deep copy and a newline-joined text form; clone and
 * toString delegate to these, so cloning copies each item rather than sharing it.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

import app.model.item.ListItem;

public class ItemList extends ArrayList<ListItem> {
    public ItemList() {
    }

    public ItemList(int capacity) {
        super(capacity);
    }

    public ItemList(List<ListItem> list) {
        super(list);
    }

    /**
     * Pre-sized to the current count so adding never grows the array; each element is duplicated
     * through ListItem.copy.
     */
    public ItemList copy(){
        ItemList copy = new ItemList(this.size());
        for (ListItem item : this) {
            copy.add(item.copy());
        }
        return copy;
    }

    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (ListItem item : this) {
            // The separator depends on builder length, so a leading item with empty text adds no
            // newline while a later empty item still does.
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(item.toText());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return this.toText();
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
