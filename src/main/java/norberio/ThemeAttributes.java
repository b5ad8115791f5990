/*
 * Holds a fixed array of nineteen attribute resource ids for a styleable. Code indexes into it by
 * position, so reordering or inserting entries shifts every index used with it.
 */
package norberio;

public abstract class ThemeAttributes {
    // Attribute resource ids of a styleable
    public static final int[] attributeIds = new int[] {
            2130969366,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969952,
            2130969953,
            2130969954,
            2130969955,
            2130969956,
            2130969957,
            2130969958,
            2130969959,
            2130969960,
            2130969961,
            2130969962,
            2130969963,
            2130969964,
            2130969965
    };
}
