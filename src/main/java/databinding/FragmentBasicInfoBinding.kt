/*
 * Binds the onboarding basic-info step by looking up its eight required children beneath a root
 * kept as a plain View. Each lookup throws NullPointerException naming the missing id's resource,
 * and dobText is a second name for the dob view.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/**
 * Binding of the onboarding basic-info step: name, e-mail, gender, date of birth, location and
 * Continue.
 */
class FragmentBasicInfoBinding(
    private val rootView: View,
    val firstName: EditText,
    val email: EditText,
    val genderMale: TextView,
    val genderFemale: TextView,
    val dob: TextView,
    val locationContainer: View,
    val location: TextView,
    val nextButton: TextView
) : ViewBinding {

    val dobText: TextView get() = dob

    override fun getRoot(): View = rootView

    companion object {
        /** Fails with the resource name of the first required view missing from the layout. */
        fun bind(view: View): FragmentBasicInfoBinding {
            // T is inferred from each constructor parameter, so one helper serves the EditText,
            // TextView and View slots alike.
            fun <T : View> find(id: Int): T =
                ViewBindings.findChildViewById(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments evaluate left to right, so when several ids are missing the error names
            // the first one in this order, for example email before dob.
            return FragmentBasicInfoBinding(
                view,
                find(R.id.firstName),
                find(R.id.email),
                find(R.id.genderMale),
                find(R.id.genderFemale),
                find(R.id.dob),
                find(R.id.locationContainer),
                find(R.id.location),
                find(R.id.nextButton)
            )
        }
    }
}
