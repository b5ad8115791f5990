/*
 * Supplies one of several lazy results, chosen by an integer type fixed by the constructor that
 * was used. Types 0 to 2 return a view-model factory for a specific fragment, preferring the
 * factory of a lazily resolved store owner. Types 3 and 4 instead act on a navigator state by
 * marking back-stack transitions complete. The public constructors map their arguments onto the
 * shared source and owner fields, so each branch casts those fields back to what its constructor
 * stored.
 */
package app.profile.support

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import com.brirafen.app.ui.profileState.ImageInappropriateFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.app.ui.verification.VerificationFragment

/**
 * The fields hold different kinds by type, and a mismatched cast in invoke throws
 * ClassCastException.
 */
class FragmentViewModelFactoryProvider private constructor(
    private val providerType: Int, // 0: ImageInappropriateFragment factory, 1: PhonePeFragment factory, 2: VerificationFragment factory, 3: entry call on the navigator state, 4: mark transitions complete
    private val source: Any,
    private val owner: Any
) : () -> Any?
{
    // 0, 1, 2 Constructor
    constructor(fragment: Fragment, holder: Lazy<*>, type: Int) : this(type, holder, fragment)

    // 3 Constructor
    constructor(navigator: NavigatorState, backStackEntry: NavBackStackEntry, dummy: Boolean) : this(3, backStackEntry, navigator)

    // 4 Constructor
    constructor(backStackEntry: NavBackStackEntry, navigatorState: NavigatorState, fragment: Fragment) : this(4, fragment, navigatorState)

    /**
     * Reading the Lazy value here forces its initialization on the first call rather than at
     * construction.
     */
    override fun invoke(): Any? {
        return when (providerType) {
            // If the resolved owner has no default factory, the fragment held in owner supplies
            // one.
            0 -> {
                // Factory of the lazily resolved owner, else the fragment's own
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (this.owner as ImageInappropriateFragment).defaultViewModelProviderFactory
            }
            1 -> {
                // Factory of the lazily resolved owner, else the fragment's own
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (this.owner as PhonePeFragment).defaultViewModelProviderFactory
            }
            2 -> {
                // Factory of the lazily resolved owner, else the fragment's own
                val owner = (source as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (this.owner as VerificationFragment).defaultViewModelProviderFactory
            }
            // Completes only the single entry given at construction, unlike the else branch.
            3 -> {
                val entry = source as NavBackStackEntry
                val navigator = this.owner as NavigatorState
                navigator.markTransitionComplete(entry)
                // The branch yields Unit, since the caller only needs the side effect.
                Unit
            }
            else -> {
                // Completes every transition in progress once the fragment's view model is cleared
                val navigatorState = this.owner as NavigatorState
                // Any type other than 0 to 3 lands here, and with no transitions in progress the
                // loop does nothing.
                for (inProgressEntry in navigatorState.transitionsInProgress.value) {
                    // Logging runs only when the fragment manager has verbose logging on.
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                        Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $inProgressEntry due " +
                                "to fragment $source viewmodel being cleared"
                        )
                    }
                    navigatorState.markTransitionComplete(inProgressEntry)
                }
            }
        }
    }
}
