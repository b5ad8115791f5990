/*
 * Runs one profile-editing action for a GeneralInfoFragment, chosen by index. Most indices open
 * the fragment's chooser dialog with a label, an icon and the names from one list of the loaded
 * self profile. Each of these passes a GeneralInfoFieldCallback built from the fragment and a
 * per-field code, so the picked value is handed back to the fragment. Index 1 loads communities
 * from the repository instead of opening a dialog. Index 15 offers a generated height list.
 */
package app.helpcenter

import com.brirafen.app.R
import com.brirafen.app.ui.home.menu.GeneralInfoFragment
import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import app.webview.ResponseCallback

// index selects which profile field chooser is opened
public class GeneralInfoFragmentLambda(
    public val fragment: GeneralInfoFragment,
    public val index: Int,
) : Function0<Unit> {
   /**
    * Every branch except 15 reads homeViewModel.SelfProfileResult with !!, so invoking those
    * branches before the profile is loaded throws NullPointerException.
    */
   public override fun invoke() {
        when(index) {
        // Names are copied into a new ArrayList, so the dialog's options keep the order of the
        // faiths list and do not change if that list changes later.
        0 ->     
fragment.showChooserDialog(hint = "Faith",
                    icon_id = R.drawable.ic_faith, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.faiths.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 16))

        
        // Communities depend on the faith already picked, so this branch fetches them rather than
        // showing a fixed list.
        1 -> {

        val map = HashMap<String, String>()
        val myProfileResult = fragment.homeViewModel.SelfProfileResult!!

        // The faith id is taken at fragment.faithIndex; an index outside the faiths list throws
        // IndexOutOfBoundsException.
        map["faith_id"] = myProfileResult.faiths[fragment.faithIndex].id.toString()
        map["call_type"] = "edit_profile"
        // The repository flow is turned into LiveData and observed with the view lifecycle owner,
        // so delivery stops once the fragment's view is destroyed. Results reach a
        // GeneralInfoFieldCallback through ObserverAdapter.
        fragment.viewModel.value.repository.getCommunities(map).asLiveData().observe(fragment.viewLifecycleOwner, ObserverAdapter(GeneralInfoFieldCallback(fragment, 13), 17))
        }

        
        2 ->     
fragment.showChooserDialog(hint = "Drinking",
                icon_id = R.drawable.ic_drink, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.drinkings.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 4))

        
        3 ->     
fragment.showChooserDialog(hint = "Smoking",
                    icon_id = R.drawable.ic_smoke, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.smokings.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 9))

        
        4 -> {

    val naskshatram: String
            // Only an exact app name of "Dranorex" gets the shorter label.
            naskshatram = if(fragment.appInfo.getAppName() == "Dranorex") "Nakshatra" else "Nakshatram"
			// Only the hint varies with the app name; the options always come from the profile's
			// stars list.
			fragment.showChooserDialog(hint = naskshatram,
                    icon_id = R.drawable.ic_nakshatra, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.stars.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 12))
        }

        
        5 ->     
fragment.showChooserDialog(hint = "Settle Down",
                    icon_id = R.drawable.ic_settle_down, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.settles.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 17))

        
        6 ->     
fragment.showChooserDialog(hint = "Field\nof Study",
                icon_id = R.drawable.ic_study_field, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.studies.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 10))

        
        7 ->     

    fragment.showChooserDialog(hint = "Highest\nQualification",
                icon_id = R.drawable.ic_qualification, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.qualifications.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 15))

        
        8 ->     
fragment.showChooserDialog(hint = "Experience\nIn Years",
                icon_id = R.drawable.ic_experience, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.experiences.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 8))

        
        9 ->     

    fragment.showChooserDialog(hint = "Income",
                icon_id = R.drawable.ic_income, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.incomes.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 5))

        
        10 ->     
fragment.showChooserDialog(hint = "Sun Sign",
                icon_id = R.drawable.ic_sun_sign, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.sun_signs.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 11))

        
        11 ->     
fragment.showChooserDialog(hint = "Kids",
                icon_id = R.drawable.ic_children, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.kid.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 7))

        
        12 ->     
fragment.showChooserDialog(hint = "Diet",
                icon_id = R.drawable.ic_diet, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.diet.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 18)) 

        
        13 ->     

fragment.showChooserDialog(hint = "Politics",
                    icon_id = R.drawable.ic_politics, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.political_view.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 3))

        
        14 ->     
fragment.showChooserDialog(hint = "Pets",
                    icon_id = R.drawable.ic_pet, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.pet.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 2))

        
        // Height is the only chooser whose options are built locally instead of read from the self
        // profile.
        15 -> {

        // heights from 4'0" up to 8'0"
        val heights = ArrayList<String>()
            for (feet in 4..8) {
                // Feet 4 to 7 get inches 0 to 11, while 8 gets only inch 0. The list therefore
                // runs from 4'0" to 8'0" with 4 × 12 + 1 = 49 entries.
                val heightInInches = if (feet == 8) 1 else 12
                for (inches in 0 until heightInInches) {
                    // Each entry reads like 5'7", a feet mark followed by an escaped inch quote.
                    heights.add("${feet}'$inches\"")
            		}
        		}
                    
				// This branch uses ResponseCallback, which receives the same heights list the
				// dialog shows, instead of a GeneralInfoFieldCallback.
				fragment.showChooserDialog(hint = "Height",
                    icon_id = R.drawable.ic_hites, options = heights, callback = ResponseCallback(8, fragment, heights))
        }

        
        // Index 16 is the last explicit branch. Index 17, negative values and anything larger fall
        // to the Status chooser in else.
        16 ->     
fragment.showChooserDialog(hint = "Mother Tongue",
                    icon_id = R.drawable.ic_mother_toung, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.languages.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 6))

        
        else ->     
fragment.showChooserDialog(hint = "Status",
                    icon_id = R.drawable.ic_tab_profile, options = ArrayList(fragment.homeViewModel.SelfProfileResult!!.statuses.map{ it.name }
), callback = GeneralInfoFieldCallback(fragment, 14))

}
   }
    
}
