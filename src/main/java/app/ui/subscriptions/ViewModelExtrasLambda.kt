/*
 * Answers the two lookups that a lazily resolved ViewModelStoreOwner serves when a view model is
 * built: its store or its default creation extras. Each call reads owner.value, so the Lazy is
 * initialised on first use, and the index picks which of the two is returned.
 */
package app.ui.subscriptions

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

// Even indices give the owner's view model store, odd ones its creation extras.
class ViewModelExtrasLambda(
    @JvmField val owner: Lazy<*>,
    @JvmField val index: Int
) : Lambda<Any>(0), () -> Any {
    /**
     * Indices 0 to 10 are listed one by one. Any index outside them, such as 12 or -1, takes the
     * final branch and returns extras, so the even/odd rule holds only from 0 to 11.
     */
    public override fun invoke(): Any {
        when (this.index) {
            0 -> {
                // The cast throws ClassCastException if the lazy value is not a
                // ViewModelStoreOwner, and the same holds in every branch.
                return (owner.value as ViewModelStoreOwner).viewModelStore
            }

            1 -> {
                val viewModel = owner.value as ViewModelStoreOwner
                // An owner that does not implement HasDefaultViewModelProviderFactory yields
                // CreationExtras.Empty rather than an error. For example, index 7 returns Empty
                // for such an owner but returns the owner's defaultViewModelCreationExtras when
                // the owner implements it.
                return if ((viewModel as? HasDefaultViewModelProviderFactory) != null) (viewModel as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
            }

            2 -> {
                return (owner.value as ViewModelStoreOwner).viewModelStore
            }

            3 -> {
                val viewModel2 = owner.value as ViewModelStoreOwner
                return if ((viewModel2 as? HasDefaultViewModelProviderFactory) != null) (viewModel2 as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
            }

            4 -> {
                return (owner.value as ViewModelStoreOwner).viewModelStore
            }

            5 -> {
                val viewModel3 = owner.value as ViewModelStoreOwner
                return if ((viewModel3 as? HasDefaultViewModelProviderFactory) != null) (viewModel3 as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
            }

            6 -> {
                return (owner.value as ViewModelStoreOwner).viewModelStore
            }

            7 -> {
                val viewModel4 = owner.value as ViewModelStoreOwner
                return if ((viewModel4 as? HasDefaultViewModelProviderFactory) != null) (viewModel4 as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
            }

            8 -> {
                return (owner.value as ViewModelStoreOwner).viewModelStore
            }

            9 -> {
                val viewModel5 = owner.value as ViewModelStoreOwner
                return if ((viewModel5 as? HasDefaultViewModelProviderFactory) != null) (viewModel5 as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
            }

            10 -> {
                return (owner.value as ViewModelStoreOwner).viewModelStore
            }

            else -> {
                val viewModel6 = owner.value as ViewModelStoreOwner
                return if ((viewModel6 as? HasDefaultViewModelProviderFactory) != null) (viewModel6 as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else CreationExtras.Empty
            }
        }
    }
}
