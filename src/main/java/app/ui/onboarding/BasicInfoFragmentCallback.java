package app.ui.onboarding;

import com.brirafen.app.ui.onBoarding.BasicInfoFragment;


/**
 * Holds the fragment for the birth date listener and defines no behaviour here.
 */
public final class BasicInfoFragmentCallback {
    public final BasicInfoFragment fragment;

    public BasicInfoFragmentCallback(BasicInfoFragment basicInfoFragment) {
        this.fragment = basicInfoFragment;
    }
}
