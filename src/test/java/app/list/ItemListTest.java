/*
 * Tests ItemList with a minimal ListItem. Copying must give new item objects with the same text,
 * and toText must join items with newlines.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import app.model.item.ListItem;

import org.junit.Test;

public class ItemListTest {
    static class Line implements ListItem {
        final String text;

        Line(String text) {
            this.text = text;
        }

        @Override
        public ListItem copy() {
            // Returns a new object each time, which the assertNotSame checks depend on.
            return new Line(text);
        }

        @Override
        public String toText() {
            return text;
        }
    }

    @Test
    public void copyGivesNewItemsWithTheSameText() {
        ItemList list = new ItemList();
        list.add(new Line("a"));
        list.add(new Line("b"));
        ItemList copy = list.copy();
        assertEquals("a\nb", copy.toText());
        assertNotSame(list.get(0), copy.get(0));
        assertNotSame(list.get(1), copy.get(1));
    }

    @Test
    public void toTextSkipsTheSeparatorWhileNothingIsWritten() {
        // An empty list gives empty text; an empty first item writes nothing, so no newline comes
        // before "x".
        assertEquals("", new ItemList().toText());
        ItemList list = new ItemList();
        list.add(new Line(""));
        list.add(new Line("x"));
        assertEquals("x", list.toText());
    }
}
