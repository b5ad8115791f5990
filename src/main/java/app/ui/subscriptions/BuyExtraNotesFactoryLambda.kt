/*
 * Supplies a ViewModelProvider.Factory for the extra-notes screen by resolving the lazily held
 * owner and preferring the default factory that owner exposes. When the owner has none, it falls
 * back to the fragment's own default factory. The index field selects a branch, but index 0 and
 * every other index run the same steps.
 */
package app.ui.subscriptions

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import kotlin.jvm.internal.Lambda

// Uses the owner's default factory when it has one, otherwise the fragment's.
class BuyExtraNotesFactoryLambda(
    @JvmField val fragment: BuyExtraNotesFragment,
    @JvmField val owner: Lazy<*>,
    @JvmField val index: Int
) : Lambda<Any>(0), () -> Any {
    /**
     * Reading owner.value initialises the Lazy on the first call. The cast throws
     * ClassCastException if the value is not a ViewModelStoreOwner.
     */
    public override fun invoke(): Any {
        when (this.index) {
            0 -> {
                val viewModel = owner.value as ViewModelStoreOwner
                val provider =
                    if ((viewModel as? HasDefaultViewModelProviderFactory) != null) (viewModel as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
                    else null
                if (provider != null) {
                    return provider
                }
                return this.fragment.defaultViewModelProviderFactory
            }

            else -> {
                val viewModel2 = owner.value as ViewModelStoreOwner
                val provider2 =
                    if ((viewModel2 as? HasDefaultViewModelProviderFactory) != null) (viewModel2 as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
                    else null
                if (provider2 != null) {
                    return provider2
                }
                return this.fragment.defaultViewModelProviderFactory
            }
        }
    }
}
