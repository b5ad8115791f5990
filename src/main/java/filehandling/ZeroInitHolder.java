/*
 * Both constructors pass 0 to HolderBase and ignore the int argument.
 */
package filehandling;

public class ZeroInitHolder extends HolderBase {
    public ZeroInitHolder() {
        super(0);
    }

    public ZeroInitHolder(int i) {
        super(0);
    }
}
