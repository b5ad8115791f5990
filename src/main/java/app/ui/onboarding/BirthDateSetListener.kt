/*
 * Takes the date chosen in the birth-date picker, stores it in the fragment's calendar and shows
 * it formatted in the date text; the month arrives zero-based, so the text adds one.
 */
package app.ui.onboarding

import android.app.DatePickerDialog
import android.widget.DatePicker
import app.chat.AppUtils

class BirthDateSetListener(
    val holder: BasicInfoFragmentCallback
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(p0: DatePicker?, year: Int, month: Int, day: Int) {
        holder.fragment.apply {
            calendar.set(year, month, day)
            binding.dobText.text =
                AppUtils.formatBirthDate(
                    "${year}-${month + 1}-${day}"
                )
        }
    }
}
