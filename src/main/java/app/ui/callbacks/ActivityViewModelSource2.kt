/*
 * Returns the host activity's view-model store, creation extras or factory, chosen by index; any
 * other index returns the fragment itself.
 */
package app.ui.callbacks

class ActivityViewModelSource2(private val fragment: MenuFragment, private val index: Int) : Function0<Any> {
	override fun invoke(): Any {
		
		return when (index){
			0 -> fragment.requireActivity().viewModelStore
			1 -> fragment.requireActivity().defaultViewModelCreationExtras
			2 -> fragment.requireActivity().defaultViewModelProviderFactory
			else -> fragment
		}
	}
}
