package app.ui.onboarding;

import com.brirafen.app.ui.onBoarding.BasicInfoFragment;

import app.components.FragmentCallback;

/**
 * Holds the fragment for a FragmentCallback and defines no behaviour here.
 */
public final class BasicInfoFragmentCallback implements FragmentCallback {
    public final BasicInfoFragment fragment;

    public BasicInfoFragmentCallback(BasicInfoFragment basicInfoFragment) {
        this.fragment = basicInfoFragment;
    }
}
