/*
 * Supplies ViewModel plumbing from a lazily resolved owner, as a zero-argument function such as a
 * view-model delegate expects. Each instance wraps a Lazy ViewModelStoreOwner plus a fixed
 * caseIndex. On invoke it returns either the owner's ViewModelStore or its default creation
 * extras. Reading viewModelLazy.value runs the lazy initializer on first use, so the owner is
 * resolved only when invoke is first called, not when the accessor is constructed.
 */
package app.helpcenter

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Even indices return the owner's ViewModelStore, odd indices its default creation extras.
class ViewModelAccessor(
    val viewModelLazy: Lazy<ViewModelStoreOwner>,
    val caseIndex: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Explicit cases 0 to 28 alternate: even indices return the store and odd ones the extras.
     * Every index outside that range, including negatives, falls to else and returns extras. For
     * example, 14 gives the store, 15 gives extras, and 30 gives extras even though it is even.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> return viewModelLazy.value.viewModelStore
            // An owner that does not implement HasDefaultViewModelProviderFactory gets
            // CreationExtras.Empty rather than null, so callers always receive a non-null value.
            1 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            2 -> return viewModelLazy.value.viewModelStore
            3 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            4 -> return viewModelLazy.value.viewModelStore
            5 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            6 -> return viewModelLazy.value.viewModelStore
            7 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            8 -> return viewModelLazy.value.viewModelStore
            9 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            10 -> return viewModelLazy.value.viewModelStore
            11 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            12 -> return viewModelLazy.value.viewModelStore
            13 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            14 -> return viewModelLazy.value.viewModelStore
            15 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            16 -> return viewModelLazy.value.viewModelStore
            17 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            18 -> return viewModelLazy.value.viewModelStore
            19 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            20 -> return viewModelLazy.value.viewModelStore
            21 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            22 -> return viewModelLazy.value.viewModelStore
            23 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            24 -> return viewModelLazy.value.viewModelStore
            25 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            26 -> return viewModelLazy.value.viewModelStore
            27 -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            // 28 is the last index that returns the store. Higher even numbers such as 30 reach
            // else and get extras.
            28 -> return viewModelLazy.value.viewModelStore
            else -> return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
