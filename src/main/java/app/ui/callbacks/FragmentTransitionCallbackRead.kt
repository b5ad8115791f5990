/*
 * When run, casts fragment and messageText to u0_2, takes a Fragment from each one's c, and reads
 * enterTransitionCallback from one of them. Both casts and both reads of c happen before the
 * choice, so a wrong type in either argument throws ClassCastException even when that side is not
 * the one read. Only the else branch exists, so kind has no effect.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment

/**
 * Library branch split out of DeferredActionRunnable (R8 merge): androidx.fragment's shared-element
 * transition step that reads a fragment's enter transition callback (u0_2 = FragmentTransition
 * internals). Nothing in the app constructs it; it stays out of the build.
 */
class FragmentTransitionCallbackRead(private val kind: Int, private val fragment: Any?, private val messageText: Any?, private val originalMessage: Any?, private val isNetworkAvailable: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            else ->
                // Reads the enter transition callback of the fragment that starts the shared element transition
                {
                    val inFragment: Fragment = (fragment as androidx.fragment.app.u0_2).c
                    val outFragment: Fragment = (messageText as androidx.fragment.app.u0_2).c
                    // Here isNetworkAvailable only selects which fragment's callback is read: true
                    // reads the second argument. The value is not used.
                    if (isNetworkAvailable) {
                        outFragment.enterTransitionCallback
                    } else {
                        inFragment.enterTransitionCallback
                    }
                }
        }
    }
}
