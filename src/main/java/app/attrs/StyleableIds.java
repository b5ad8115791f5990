/*
 * Groups integer attribute identifiers into public constant arrays, one for each kind of styled
 * element: common, checkbox, text, icon and layout. Each array lists its values in ascending
 * order, and the same identifier can appear in more than one array.
 */
package app.attrs;

public abstract class StyleableIds {
    public static final int[] commonAttrs = {
            0x010100D0, 0x7F04018E, 0x7F0401C7, 0x7F0401D2,
            0x7F04029A, 0x7F0403CC, 0x7F0403CD, 0x7F0403CE,
            0x7F0403CF, 0x7F0403D0, 0x7F0403F2
    };

    public static final int[] checkboxAttrs = {
            0x01010003, 0x010101ED, 0x7F040040, 0x7F04039F
    };

    public static final int[] textAttrs = {
            0x010104EE, 0x7F040002, 0x7F04035A, 0x7F04054A
    };

    public static final int[] iconAttrs = {
            0x7F040461
    };

    public static final int[] layoutAttrs = {
            0x01010001, 0x010100D0, 0x7F0403F8
    };
}
