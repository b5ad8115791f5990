// Stand-in for linc.com.amplituda.callback.AmplitudaErrorListener (amplituda, audio amplitude decoder).
package linc.com.amplituda.callback;

import linc.com.amplituda.exceptions.AmplitudaException;

public interface AmplitudaErrorListener {
    void onError(AmplitudaException exception);
}
