/*
 * Serves as a zero-argument provider whose result depends on index: 0 to 2 give the host
 * activity's ViewModel store, creation extras and factory, 3 gives the fragment's arguments, and
 * any other index gives the fragment.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.EditProfileFragment

// index selects which value this provider hands out
public class EditProfileFragmentLambda(
    public val fragment: EditProfileFragment,
    public val index: Int,
) : Function0<Any> {
   public override fun invoke(): Any = 
        when(index) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        0 ->     
    
        fragment.requireActivity().viewModelStore
        
        1 ->     
    
        fragment.requireActivity().defaultViewModelCreationExtras
        
        2 ->     
    
        fragment.requireActivity().defaultViewModelProviderFactory
        
        // Null arguments throw instead of being returned, because invoke must return a non-null
        // Any.
        3 ->     
    fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
      
        else ->     
    fragment

}
  
}
