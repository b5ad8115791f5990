/*
 * Text watcher that copies an edited field's text into the profile's partial work record, with
 * kind picking the field: 0 industry, 1 college, 2 graduation year, and anything else work title.
 * Only afterTextChanged acts; the other two callbacks do nothing for any kind.
 */
package app.helpcenter

import android.text.Editable
import android.text.TextWatcher
import com.brirafen.app.data.model.PartialWork
import com.brirafen.app.ui.home.menu.GeneralInfoFragment

class PartialWorkWatcher(
    private val fragment: GeneralInfoFragment,
    private val kind: Int,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0 -> { /* No-op */ }
            1 -> { /* No-op */ }
            2 -> { /* No-op */ }
            else -> { /* No-op */ }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> { /* No-op */ }
            1 -> { /* No-op */ }
            2 -> { /* No-op */ }
            else -> { /* No-op */ }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> {
                // The record is created on the first edit of any field, so whichever watcher fires
                // first creates it and later ones reuse it.
                if (fragment.profile.user.partial_work == null) {
                    fragment.profile.user.partial_work = PartialWork()
                }
                // The whole current text replaces the field on each change; a null Editable gives
                // the string null, because toString on a null receiver returns that text.
                fragment.profile.user.partial_work!!.industry = s.toString()
            }
            1 -> {
                if (fragment.profile.user.partial_work == null) {
                    fragment.profile.user.partial_work = PartialWork()
                }
                fragment.profile.user.partial_work!!.college = s.toString()
            }
            2 -> {
                if (fragment.profile.user.partial_work == null) {
                    fragment.profile.user.partial_work = PartialWork()
                }
                // The year is stored as the raw text, neither parsed nor checked.
                fragment.profile.user.partial_work!!.graduation_year = s.toString()
            }
            else -> {
                if (fragment.profile.user.partial_work == null) {
                    fragment.profile.user.partial_work = PartialWork()
                }
                fragment.profile.user.partial_work!!.work_title = s.toString()
            }
        }
    }
}
