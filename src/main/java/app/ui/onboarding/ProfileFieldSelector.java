/*
 * Handles a choice made on a field selector by writing the chosen option into the profile's
 * general information. The incoming Integer is an index into the matching ApplicationFields list,
 * in the same order FieldOptionsProvider listed the names. Each branch logs an analytics event and
 * then pushes the profile into the home view model's initialized value. The settling branch also
 * moves the application stage forward, both in the DataStore and in the view model.
 */
package app.ui.onboarding;

import com.brirafen.app.data.dataStore.DataStore;
import com.brirafen.app.data.model.Profile;
import com.brirafen.app.data.model.applicationFields.ApplicationFields;
import com.brirafen.app.data.model.applicationFields.Drinking;
import com.brirafen.app.data.model.applicationFields.Language;
import com.brirafen.app.data.model.applicationFields.RelationshipStatus;
import com.brirafen.app.data.model.applicationFields.Settle;
import com.brirafen.app.data.model.applicationFields.Smoking;
import com.brirafen.app.ui.onBoarding.OnboardingFragment;

import app.chat.AnalyticsManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProfileFieldSelector implements Function1 {
    /**
     * Category mapping: 0 is language, 1 smoking, 2 drinking, 3 settling plans, and any other
     * value is relationship status. Faith has no branch here.
     */
    public final int kind;
    /**
     * invoke changes this object in place and then republishes the same instance.
     */
    public final Profile profile;
    public final ApplicationFields fields;
    public final OnboardingFragment fragment;

    public ProfileFieldSelector(Profile profile, ApplicationFields applicationFields, OnboardingFragment onboardingFragment, int i) {
        this.kind = i;
        this.profile = profile;
        this.fields = applicationFields;
        this.fragment = onboardingFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                // get throws IndexOutOfBoundsException for an index outside the list, so the
                // selector must offer exactly this list's entries. For example, index 2 picks the
                // third Language.
                this.profile.getGeneral_information().setLanguage((Language) this.fields.getLanguages().get(intValue));
                OnboardingFragment onboardingFragment = this.fragment;
                AnalyticsManager.Companion.logEvent(onboardingFragment.getEventLogger(), "mother_tongue_selected", null, 0, 14);
                // This comes after the edit so that whatever observes this value receives the
                // updated profile.
                onboardingFragment.getHomeViewModel().getInitialized().setValue(this.profile);
                return Unit.INSTANCE;
            case 1:
                int intValue2 = ((Integer) obj).intValue();
                this.profile.getGeneral_information().setSmoking((Smoking) this.fields.getSmokings().get(intValue2));
                OnboardingFragment onboardingFragment2 = this.fragment;
                AnalyticsManager.Companion.logEvent(onboardingFragment2.getEventLogger(), "smoking_selected", null, 0, 14);
                onboardingFragment2.getHomeViewModel().getInitialized().setValue(this.profile);
                return Unit.INSTANCE;
            case 2:
                int intValue3 = ((Integer) obj).intValue();
                this.profile.getGeneral_information().setDrinking((Drinking) this.fields.getDrinkings().get(intValue3));
                OnboardingFragment onboardingFragment3 = this.fragment;
                AnalyticsManager.Companion.logEvent(onboardingFragment3.getEventLogger(), "drinking_selected", null, 0, 14);
                onboardingFragment3.getHomeViewModel().getInitialized().setValue(this.profile);
                return Unit.INSTANCE;
            case 3:
                int intValue4 = ((Integer) obj).intValue();
                this.profile.getGeneral_information().setSettle((Settle) this.fields.getSettles().get(intValue4));
                OnboardingFragment onboardingFragment4 = this.fragment;
                // The stage is written to the DataStore and to the view model so the two stay in
                // step. In this class, only the settling choice changes the stage.
                onboardingFragment4.getDataStore().setValue(DataStore.Companion.getAPPLICATION_STAGE(), "general_information_stage_3");
                onboardingFragment4.getHomeViewModel().setApplicationStage("general_information_stage_3");
                AnalyticsManager.Companion.logEvent(onboardingFragment4.getEventLogger(), "settle_down_selected", null, 0, 14);
                onboardingFragment4.getHomeViewModel().getInitialized().setValue(this.profile);
                return Unit.INSTANCE;
            default:
                int intValue5 = ((Integer) obj).intValue();
                this.profile.getGeneral_information().setRelationship_status((RelationshipStatus) this.fields.getStatuses().get(intValue5));
                OnboardingFragment onboardingFragment5 = this.fragment;
                AnalyticsManager.Companion.logEvent(onboardingFragment5.getEventLogger(), "relationship_status", null, 0, 14);
                onboardingFragment5.getHomeViewModel().getInitialized().setValue(this.profile);
                return Unit.INSTANCE;
        }
    }
}
