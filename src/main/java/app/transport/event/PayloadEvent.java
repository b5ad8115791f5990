package app.transport.event;

/**
 * An event carrying a payload, its priority and optional product data.
 */
public final class PayloadEvent extends Event {
    public final Object payload;
    public final Priority priority;
    public final ProductData productData;

    /**
     * Constructs a PayloadEvent from the payload, priority and product data.
     * @param payload - the payload being sent; must not be null.
     * @param priority - the priority of the payload.
     * @param productData - the product data of the payload, may be null.
     */
    public PayloadEvent(Object payload, Priority priority, ProductData productData) {
        // A null payload is rejected here so that equals and hashCode can dereference it without a
        // check.
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event that = (Event)o;
            return this.payload.equals(((PayloadEvent) that).payload) && this.priority.equals(((PayloadEvent) that)
                    .priority) && (this.productData == null
                    ? ((PayloadEvent) that).productData == null
                    : this.productData.equals(((PayloadEvent) that).productData));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is mixed in a fixed order: payload, then priority, then productData. Ints
        // wrap on overflow, so after the first two multiplies h is already 1000003 * 1000003 =
        // -721379959.
        int h = 1;
        h *= 1000003;
        // the code is always null and contributes nothing
        h *= 1000003;
        h ^= this.payload.hashCode();
        h *= 1000003;
        h ^= this.priority.hashCode();
        h *= 1000003;
        // A null productData adds 0, which keeps this consistent with equals treating two nulls as
        // equal.
        h ^= (productData == null) ? 0 : this.productData.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        // The code is always written as the literal null.
        return "Event{code=null, "
                + "payload=" + payload + ", "
                + "priority=" + priority + ", "
                + "productData=" + productData
                + "}";
    }
}
