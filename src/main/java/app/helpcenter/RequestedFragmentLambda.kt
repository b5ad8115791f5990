/*
 * Serves as a zero-argument provider for a RequestedFragment: indices 0 to 2 give the host
 * activity's ViewModel store, creation extras and factory, and any other index gives the fragment.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.RequestedFragment

// index selects which value this provider hands out
public class RequestedFragmentLambda(
    public val fragment: RequestedFragment,
    public val index: Int,
) : Function0<Any> {
   public override fun invoke(): Any = 
        when(index) {
        // requireActivity throws if the fragment is not attached.
        0 ->     
    
        fragment.requireActivity().viewModelStore
        
        1 ->     
    
        fragment.requireActivity().defaultViewModelCreationExtras
        
        2 ->     
    
        fragment.requireActivity().defaultViewModelProviderFactory
        
        else ->     
    fragment

}
  
}
