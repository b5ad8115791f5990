/*
 * Value object for an optional product id, with equality and hashing based only on that id.
 */
package app.transport.event;

/** Product data sent along with a payload. */
public final class ProductData {
    public final Integer productId;


    public ProductData(Integer productId) {
        this.productId = productId;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ProductData) {
            ProductData that = (ProductData) o;
            // A null id equals only another null id, so ProductData(null) differs from
            // ProductData(0).
            return (this.productId == null ? that.productId == null : this.productId.equals(that.productId));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        // Null hashes as 0, in line with equals; with id 5 this gives 1000003 ^ 5 = 1000006.
        h ^= (productId == null) ? 0 : this.productId.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "ProductData{productId=" + productId + "}";
    }

}
