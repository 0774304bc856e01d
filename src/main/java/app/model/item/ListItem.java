/*
 * Contract for items an ItemList copies and joins into text.
 */
package app.model.item;

/**
 * An item that an ItemList holds: it can copy itself and describe itself as text.
 */
public interface ListItem {
    ListItem copy();

    String toText();
}
