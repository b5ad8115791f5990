/*
 * Handles clicks on the basic-info onboarding form, with the branch chosen by mode: 0 and 1 set
 * the gender selection, 2 opens a birth-date picker, and any other mode validates the form and
 * asks the user to confirm the age worked out from it. The picker writes back through
 * BirthDateSetListener into the fragment's shared calendar and date text. The last mode then reads
 * that calendar to get the age. On confirmation, the age goes to OnboardingStepAction as the
 * right-button callback of the two-button dialog.
 */
package app.ui.onboarding

import com.brirafen.app.R
import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.chat.AppUtils
import app.helpcenter.OnboardingStepAction
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import java.util.Calendar
import java.util.Date

class BasicInfoClickListener(
    val fragment: BasicInfoFragment,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(mode) {
            // Mode 0 passes true and mode 1 passes false to updateGenderSelection; what the flag
            // means is decided by the fragment.
            0 -> {
                fragment.updateGenderSelection(true)
            }
            1 -> {
                fragment.updateGenderSelection(false)
            }
            2 -> {
                // v!! throws if the click arrives with a null view.
                AppUtils.disableViewBriefly(v!!)
                fragment.run {
                    // While the date text is empty, the picker opens at currentYear minus 25,
                    // otherwise at the year held in calendar; month and day come from calendar in
                    // both cases.
                    var year: Int =
                        if (binding.dobText.text.toString().isEmpty()) (currentYear - 25) else calendar[Calendar.YEAR]
                    val month: Int = calendar[Calendar.MONTH]
                    val day: Int = calendar[Calendar.DAY_OF_MONTH]

                    val datePickerDialog = DatePickerDialog(
                        requireContext(),
                        R.style.DatePickerDialogTheme,
                        BirthDateSetListener(
                            BasicInfoFragmentCallback(fragment)
                        ),
                        year,
                        month,
                        day
                    )

                    // Setting maxDate to the current time keeps future dates out of the picker.
                    datePickerDialog
                        .datePicker.maxDate = Date().time
                    datePickerDialog.window?.setBackgroundDrawable(
                        ColorDrawable(
                            Color.TRANSPARENT
                        )
                    )

                    if (datePickerDialog.isShowing) {
                        datePickerDialog.dismiss()
                    }

                    datePickerDialog.show()
                    // The dialog is stored on the fragment so it can still be reached after this
                    // handler returns.
                    this.datePickerDialog = datePickerDialog
                }
            }
            else -> {
                fragment.run {
                    // This mode does nothing unless the fragment's shouldRequestLocation flag is
                    // set.
                    if (shouldRequestLocation) {
                        AppUtils.disableViewBriefly(v!!)

                        // The checks run in order and only the first failure is shown: a blank
                        // field, then a first name under 3 characters, then an email that fails
                        // the pattern. Location counts only while its container is visible.
                        if (firstName.isBlank() ||
                            email.isBlank() ||
                            gender.isNullOrEmpty() ||
                            dob.isBlank() ||
                            (binding.locationContainer.visibility == View.VISIBLE && location.isBlank())
                        ) {
                            invalidFieldValueDialog.apply {
                                title = "Oops!"
                                message = "All fields are mandatory."
                                buttonText = "Okay"
                                AppUtils.showDialogSafely(
                                    this, fragment.childFragmentManager, "Invalid field details"
                                )
                            }
                        } else if (firstName.length < 3) {
                            invalidFieldValueDialog.apply {
                                title = "Oops!"
                                message = "Please enter your complete first name."
                                buttonText = "Okay"
                                AppUtils.showDialogSafely(
                                    this, fragment.childFragmentManager, "Invalid name"
                                )
                            }
                        } else if (!email.matches("^[A-Z0-9a-z._+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$".toRegex())) {
                            invalidFieldValueDialog.apply {
                                title = "Oops!"
                                message = "Enter valid email ID."
                                buttonText = "Okay"
                                AppUtils.showDialogSafely(
                                    this, fragment.childFragmentManager, "Invalid email id"
                                )
                            }
                        } else {
                            eventLogger.logEvent("user_details_filled")
                            // The birth date is read from calendar, which BirthDateSetListener
                            // fills when a day is picked, and copied into a fresh Calendar for the
                            // comparison.
                            val date = calendar.get(Calendar.DATE)
                            val month = calendar.get(Calendar.MONTH)
                            val year = calendar.get(Calendar.YEAR)

                            val dob = Calendar.getInstance()
                            val today = Calendar.getInstance()

                            dob.set(year, month, date)

                            val currentMonth = today.get(Calendar.MONTH)
                            val dobMonth = dob.get(Calendar.MONTH)

                            // Age in full years: one less if this year's birthday is still ahead
                            var age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

                            // Example: in the same month, a birth day of 20 against today's 10
                            // takes one off the year difference, while equal days keep it.
                            if (dobMonth > currentMonth) {
                                age--
                            } else if (dobMonth == currentMonth) {
                                val currentDay = today.get(Calendar.DAY_OF_MONTH)
                                val dobDay = dob.get(Calendar.DAY_OF_MONTH)

                                if (dobDay > currentDay) {
                                    age--
                                }
                            }

                            geneicTwoBottonDialog.apply {
                                title = "Are you $age years old?"
                                message = "Make sure the age you entered is correct. This cannot be changed later."
                                this.leftButtonText = "Cancel"
                                this.rightButtonText = "Confirm"

                                // Only the right button gets a callback here; OnboardingStepAction
                                // receives the age, the value 1 and the fragment.
                                this.rightCallback = OnboardingStepAction(age, 1, fragment)
                                AppUtils.showDialogSafely(
                                    this, fragment.childFragmentManager, "Confirm Age"
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
