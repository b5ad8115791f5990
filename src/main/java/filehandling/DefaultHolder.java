/*
 * Has no state; both constructors, including the int one, do nothing.
 */
package filehandling;

public class DefaultHolder {
    public DefaultHolder() {}

    public DefaultHolder(int i) {}
}
