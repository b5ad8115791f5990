/*
 * Holds two constant int arrays of resource attribute identifiers as shared static data, with no
 * behavior.
 */
package app.res.attrs;

/**
 * Styleable attribute arrays.
 */
public abstract class ResourceAttrs {

    /**
     * Any index into these arrays depends on entry order, so inserting or removing an entry shifts
     * every later index.
     */
    public static final int[] customAttrs =
            {
                    2130968626, 2130968894, 2130968895, 2130969514, 2130969593, 2130969594, 2130969932
            };

    public static final int[] androidAttrs =
            {
                    16842996,
                    16842997,
                    16842998,
                    16842999,
                    16843000,
                    16843001,
                    16843002,
                    2130969253,
                    2130969254,
                    2130969255,
                    2130969315,
                    2130969325,
                    2130969326,
                    2130969327
            };

}
