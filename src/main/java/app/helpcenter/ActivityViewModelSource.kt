/*
 * Supplies the hosting activity's ViewModel store, creation extras or factory for kinds 0 to 2;
 * any other kind returns the fragment.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.RecentPassFragment

class ActivityViewModelSource(private val fragment: RecentPassFragment, private val kind: Int) : () -> Any?
{
    override fun invoke():Any? = when(kind)
{
	0 -> fragment.requireActivity().viewModelStore
	1 -> fragment.requireActivity().defaultViewModelCreationExtras
	2 -> fragment.requireActivity().defaultViewModelProviderFactory
	else -> fragment
}
}
