/*
 * Holds the two click handlers for the phone number screen. The country code handler fills the
 * shared list dialog from phoneCodeOptions. On a selection it copies that country's name, length
 * limits, label and id into the view model. The Continue handler reads that label and the typed
 * number, then validates the number. It then disables the button, shows the overlay and passes a
 * parameter map to prepareAndSendOtp. The second handler depends on the label format that the
 * first one writes.
 */
package app.login

import android.telephony.PhoneNumberUtils
import android.view.View
import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.ui.login.PhoneNumberFragment

class PhoneCodeClickListener(
    private val fragment: PhoneNumberFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (fragment.isActive) {
            // Clicks are ignored while isActive is false. A null view would throw at the non-null
            // assertion.
            AppUtils.disableViewBriefly(view!!)

            val countryList = fragment.homeViewModel.phoneCodeOptions

            fragment.genericListDialog
                .apply {
                    highlightSuffix = true
                    // The items are built in countryList order, so the selected position indexes
                    // straight back into countryList.
                    items = countryList.map { country ->
                        "${AppUtils.toFlagEmoji(country.country_short_name)} ${country.name} @(${country.code})"
                    }
                    subtitle = "Country Code"
                    iconRes = R.drawable.baseline_local_phone_24
                    // The selection arrives as Any and is cast to Int. It indexes the countryList
                    // captured when the dialog opened, not any later phoneCodeOptions. min_length
                    // and max_length go into minAge and maxAge, which Continue uses as the allowed
                    // number length.
                    onItemSelected = { selected -> val selectedIndex = selected as Int
                        fragment.homeViewModel.country =
                            countryList[selectedIndex].name
                        fragment.homeViewModel.minAge =
                            countryList[selectedIndex].min_length
                        fragment.homeViewModel.maxAge =
                            countryList[selectedIndex].max_length

                        fragment.homeViewModel.countryLabel =
                                    AppUtils.toFlagEmoji(countryList[selectedIndex].country_short_name) + " " +
                                            countryList[selectedIndex].code

                        // Remember the selected phone code id
                        val code = countryList[selectedIndex]
                        fragment.homeViewModel.selectedCountryIndex = code.id

                    }
                }
                .also { dialog ->
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "PhoneCodesDialog")
                }
        }
    }
}


class ContinueButtonClickListener(
    private val fragment: PhoneNumberFragment
) :
    View.OnClickListener {
    override fun onClick(view: View?) {

        fragment.apply {
            if (isActive) {
                AppUtils.disableViewBriefly(view!!)
                // Retrieve phone code from the view model and number from the input field
                val phoneCodeDisplay = homeViewModel.countryLabel
                // The code is everything from the first plus sign onward, so a label ending in "
                // +44" gives "+44". A null label throws. A label with no plus sign makes indexOf
                // return -1, which substring rejects.
                val phoneCode = phoneCodeDisplay!!.substring(phoneCodeDisplay.indexOf('+'))
                val phoneNo = binding.phoneEditText.getText().toString().trim()
                // Basic validations
                if (phoneNo.length == 0) {
                    AppUtils.showToast(this, getString(R.string.please_enter_mobile_number))
                    return
                }
                // Both bounds are inclusive. With limits 10 and 10, only a ten-character number
                // passes.
                if (phoneNo.length < homeViewModel.minAge ||
                    phoneNo.length > homeViewModel.maxAge
                ) {
                    AppUtils.showToast(this, getString(R.string.please_enter_valid_number))
                    return
                }
                // Each failed check shows a toast and returns before the button is disabled, so
                // the user can correct the input and retry.
                if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNo)) {
                    AppUtils.showToast(this, getString(R.string.please_enter_valid_number))
                    return
                }

                // Prepare params for sending OTP
                binding.continueButton.isEnabled = false
                // Values are nullable Strings to match the map type that OtpSendResponseHandler
                // later fills with the App Check token.
                val params = HashMap<String, String?>()
                params.put("phone_code", phoneCode)
                params.put("mobile_number", phoneNo)
                // A selectedCountryIndex of -1 leaves phone_code_id out of the request.
                if (homeViewModel.selectedCountryIndex != -1) {
                    params.put("phone_code_id", homeViewModel.selectedCountryIndex.toString())
                }

                binding.loadingOverlay.visibility = View.VISIBLE

                // Send the OTP request
                prepareAndSendOtp(params)
            }
        }
    }


}
