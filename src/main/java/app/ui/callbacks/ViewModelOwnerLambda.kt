/*
 * Supplies on demand either the ViewModelStore or the CreationExtras of a lazily resolved owner.
 * The integer given at construction fixes which of the two every call returns. One class thus
 * serves many call sites, each with its own index. The function type () -> Any means callers must
 * cast the result to the type they expect.
 */
package app.ui.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras.Empty as EmptyCreationExtras

/**
 * Even cases return the owner's view model store, odd cases its default creation extras
 * (or the empty extras when the owner has no default factory).
 */
class ViewModelOwnerLambda(val ownerLazy: Lazy<*>, val caseIndex: Int) : () -> Any {
  /**
   * Each call reads ownerLazy.value. The lazy resolves the owner on that first read, so
   * constructing this object does not touch the owner. A value that is not a ViewModelStoreOwner
   * fails with ClassCastException only when invoke runs.
   */
  override fun invoke(): Any {
    // The index is matched on every call. For example, caseIndex 4 returns the owner's
    // viewModelStore and caseIndex 5 returns its creation extras.
    when (caseIndex) {
      0 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      // The safe cast gives null when the owner lacks a default factory, and the elvis then
      // supplies the Empty extras, so this branch never returns null.
      1 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      2 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      3 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      4 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      5 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      6 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      7 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      8 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      9 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      10 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      11 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      12 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      13 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      14 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      15 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      16 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      17 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      18 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      19 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      20 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      21 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      22 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      23 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      24 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      25 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      26 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      27 -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
      // Only 0 through 28 are matched explicitly. Any other index, including even values such as
      // 30 and any negative value, falls to the else branch and gets the creation extras rather
      // than the store.
      28 -> return (ownerLazy.value as ViewModelStoreOwner).viewModelStore
      else -> return ((ownerLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: EmptyCreationExtras
    }
  }
}
