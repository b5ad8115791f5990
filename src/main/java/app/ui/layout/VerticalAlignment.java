package app.ui.layout;

/**
 * Vertical alignment of an item.
 */
public enum VerticalAlignment {

    /**
     * Declared top to bottom; ordinal values follow this order.
     */
    TOP, CENTER, BOTTOM;

    VerticalAlignment() {
    }
}
