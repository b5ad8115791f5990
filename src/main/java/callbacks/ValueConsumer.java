/*
 * Callback that receives a ValueSupplier, so the implementer decides when to call get.
 */
package callbacks;

public interface ValueConsumer {
    void accept(ValueSupplier value);
}
