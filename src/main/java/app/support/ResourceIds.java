/*
 * Shares single-element int arrays of fixed resource and state identifiers as constants.
 */
package app.support;

public abstract class ResourceIds {
    public static final int[] CHECKED_STATE_SET = {16842755};
    public static final int[] PRESSED_STATE_SET = {16842755};
    public static final int[] $priority$ = {2130968967};
}
