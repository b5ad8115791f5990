/*
 * Start screen of the nested onboarding graph, showing onboarding_root_fragment.
 */
package com.brirafen.app.ui.onBoarding

import com.brirafen.app.R
import androidx.fragment.app.Fragment

class OnboardingRootFragment : Fragment(R.layout.onboarding_root_fragment)
