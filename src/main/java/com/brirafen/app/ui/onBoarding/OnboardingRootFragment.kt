package com.brirafen.app.ui.onBoarding

import androidx.fragment.app.Fragment

/**
 * It inflates its layout through the Fragment constructor and adds no behaviour.
 */
class OnboardingRootFragment : Fragment(2131558673)
