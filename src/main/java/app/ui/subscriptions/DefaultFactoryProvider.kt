/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved store owner wherever a factory
 * lambda is expected. Invoking it forces the Lazy, then prefers the owner's own default factory
 * and falls back to the fragment's.
 */
package app.ui.subscriptions

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment

class DefaultFactoryProvider(
    private val fragment: BuySubscriptionFragment,
    private val storeProvider: Lazy<*>,
    private val kind: Int
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = when (kind) {
        0 -> {
            // Forcing the Lazy happens here, and a value that is not a ViewModelStoreOwner throws
            // ClassCastException.
            val owner = storeProvider.value as ViewModelStoreOwner
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }
        else -> {
            val owner = storeProvider.value as ViewModelStoreOwner
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }
    }
}
