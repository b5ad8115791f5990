/*
 * Shows the onboarding_root_fragment layout through the Fragment constructor, with no code of its
 * own.
 */
package com.dranorex.app.ui.onBoarding

import androidx.fragment.app.Fragment
import com.dranorex.app.R

class OnboardingRootFragment : Fragment(R.layout.onboarding_root_fragment) {

}
