/*
 * Supplies an untyped Object on demand, which callers must cast.
 */
package callbacks;

public interface ValueSupplier {
    Object get();
}
