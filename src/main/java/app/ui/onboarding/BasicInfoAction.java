/*
 * Gives BasicInfoFragment one Function1 callback with two roles, chosen by the kind passed in. One
 * role stores a flag on the fragment. The other handles a location settings result by starting
 * location updates. Both return Unit.INSTANCE.
 */
package app.ui.onboarding;

import com.brirafen.app.ui.onBoarding.BasicInfoFragment;

import com.google.android.gms.location.LocationSettingsResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * kind 0 stores a Boolean into shouldRequestLocation. Any other kind ignores its settings response and
 * starts location updates.
 */
public final class BasicInfoAction implements Function1 {
    /**
     * Set once in the constructor. invoke switches on it, so 0 selects the Boolean path and every
     * other value selects the settings-response path.
     */
    public final int kind;
    public final BasicInfoFragment fragment;

    public BasicInfoAction(BasicInfoFragment basicInfoFragment, int i) {
        this.kind = i;
        this.fragment = basicInfoFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast throws if a kind-0 instance receives anything but a Boolean, and
                // unboxing throws on null.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                BasicInfoFragment basicInfoFragment = this.fragment;
                basicInfoFragment.shouldRequestLocation = booleanValue;
                return Unit.INSTANCE;
            default:
                LocationSettingsResponse settingsResponse = (LocationSettingsResponse) obj;
                this.fragment.startLocationUpdates();
                return Unit.INSTANCE;
        }
    }
}
