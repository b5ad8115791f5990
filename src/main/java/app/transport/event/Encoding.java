package app.transport.event;

/**
 * An encoding to use to transmit payload data.
 */
public final class Encoding {
    public final String name;

    /**
     * Constructs an Encoding from a name.
     * @param name - the name of the encoding to use.
     */
    @SuppressWarnings("WeakerAccess")
    public Encoding(String name) {
        // A null name is rejected here so that equals and hashCode can call methods on it without
        // a check.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        Encoding that = (Encoding) o;
        // Names must match exactly, with case significant.
        return (this.name.equals(that.name));
    }

    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        // The hash depends only on name, just as equals does.
        h ^= this.name.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
