package app.transport.event;

/**
 * Converts an object to another type.
 */
public interface Transformer {
    /**
     * Transforms an object to another type.
     * @param object - the object to transform.
     * @return - the transformed object.
     */
    Object apply(Object object);
}
