// Stand-in for linc.com.amplituda.exceptions.AmplitudaException (amplituda, audio amplitude decoder).
package linc.com.amplituda.exceptions;

public class AmplitudaException extends Exception {
    public AmplitudaException(String message) { super(message); }
    public AmplitudaException(String message, Throwable cause) { super(message, cause); }
}
