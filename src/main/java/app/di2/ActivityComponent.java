/*
 * Fragment-level dependency-injection component in Hilt's hierarchy. It implements dagger's
 * FragmentComponent along with injector and entry-point interfaces for the app's fragments,
 * dialogs and sheets. It keeps references to the application-wide component and to its parent,
 * which is typed ViewModelComponent and is itself the activity-level component. Its one method,
 * getHiltInternalFactoryFactory, asks that parent for the view model factory. As a result,
 * fragments under an activity use the same list of view model keys as the activity.
 */
package app.di2;

public final class ActivityComponent implements
    app.ui.splash.SplashFragmentInjector,
    app.ui.onboarding.OnboardingFragmentInjector,
    app.ui.onboarding.GeneralInfoFragmentInjector,
    app.ui.onboarding.ImagesFragmentInjector,
    app.ui.onboarding.SelfieVerifyFragmentInjector,
    app.ui.subscriptions.BuySubscriptionFragmentInjector,
    app.ui.subscriptions.BuyExtraNotesFragmentInjector,
    app.ui.subscriptions.ManageSubFragmentInjector,
    app.helpcenter.SettingsNavDirections,
    app.helpcenter.HelpCenterFragmentInjector,
    app.helpcenter.DeleteAccountFragmentInjector,
    app.login.LoginFragmentInjector,
    app.login.OtpFragmentInjector,
    app.login.PhoneNumberFragmentInjector,
    app.profile.support.ReportAccountFragmentInjector,
    app.profile.support.ImageInappropriateFragmentInjector,
    app.ui.callbacks.HomeFragmentInjector,
    app.ui.callbacks.DiscoverFragmentInjector,
    app.ui.callbacks.MatchesFragmentInjector,
    app.ui.callbacks.InvitesFragmentInjector,
    app.ui.callbacks.ChatFragmentInjector,
    app.ui.callbacks.MenuFragmentInjector,
    app.ui.callbacks.ViewProfileFragmentInjector,
    app.helpcenter.HelpNavDirections,
    app.helpcenter.PreferencesNavDirections,
    app.helpcenter.ProfileNavDirections,
    app.dialogs.DialogFragmentInjector,
    app.dialogs.BottomSheetInjector,
    app.dialogs.HiltFragmentEntryPoint,
    app.dialogs.HiltSheetEntryPoint,
    app.webview.WebViewFragmentInjector,
    app.videocall.VideoCallFragmentInjector,
    app.ui.callbacks.SelectFragmentInjector,
    app.helpcenter.EditAudioPromptFragmentInjector,
    app.helpcenter.EditIceBreakerFragmentInjector,
    app.helpcenter.EditProfileFragmentInjector,
    app.helpcenter.GeneralInfoFragmentInjector,
    app.helpcenter.ImagePromptListFragmentInjector,
    app.helpcenter.MyStoryFragmentInjector,
    app.helpcenter.PreferencesFragmentInjector,
    app.helpcenter.RequestedFragmentInjector,
    app.webview.ImagePickerFragmentInjector,
    app.audiocall.AudioCallFragmentInjector,
    app.trivia.TriviaAudioCallFragmentInjector,
    app.trivia.TriviaInviteFragmentInjector,
    app.onboarding.BasicInfoFragmentInjector,
    app.onboarding.OnboardingFragmentInjector,
    app.onboarding.PhotoFragmentInjector,
    app.profilestate.ImageInappropriateFragmentInjector,
    app.profile.support.ProfileBannedComponent,
    app.ui.subscriptions.BuyExtraNotesComponent,
    app.ui.subscriptions.BuySubscriptionComponent,
    app.ui.subscriptions.PhonePeComponent,
    app.ui.verification.VerificationComponent,
    app.dialogs.ProgressFragmentInjector,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
    dagger.hilt.android.components.FragmentComponent,
    dagger.hilt.internal.GeneratedComponent {
  // Application-level component, set once from the constructor and never replaced, since it is
  // final.
  public final AppComponentImpl singletonComponent;

  // Parent component, whose viewModelFactory answers getHiltInternalFactoryFactory below.
  public final ViewModelComponent viewModelComponent;

  public ActivityComponent(AppComponentImpl singletonComponent, ViewModelComponent viewModelComponent) {
    this.singletonComponent = singletonComponent;
    this.viewModelComponent = viewModelComponent;

  }

  @Override
  public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Delegates on every call. The parent builds a new key map and factory each time instead of
    // caching one, so repeated calls return distinct but equivalent factories.
    return viewModelComponent.viewModelFactory();
  }
}
