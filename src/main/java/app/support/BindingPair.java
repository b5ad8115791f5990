/*
 * Pairs a StyleAttribute key with a ResourceEntry; both are fixed once the constructor has set
 * them.
 */
package app.support;

import app.navigation.StyleAttribute;

public final class BindingPair {
    public final ResourceEntry entry;
    public final StyleAttribute key;

    public BindingPair(StyleAttribute key, ResourceEntry entry) {
        this.key = key;
        this.entry = entry;
    }
}
