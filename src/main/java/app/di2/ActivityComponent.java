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
    app.helpcenter.SafetyTipsFragmentInjector,
    app.helpcenter.DeactivateAccountFragmentInjector,
    app.helpcenter.DeleteAccountFragmentInjector,
    app.helpcenter.SettingsFragmentInjector,
    app.helpcenter.AccountFragmentInjector,
    app.helpcenter.NotificationSettingsFragmentInjector,
    app.helpcenter.PrivacySettingsFragmentInjector,
    app.login.LoginFragmentInjector,
    app.login.OtpFragmentInjector,
    app.login.PhoneNumberFragmentInjector,
    app.profile.support.ReportAccountFragmentInjector,
    app.profile.support.ImageInappropriateFragmentInjector,
    app.ui.callbacks.HomeFragmentInjector,
    app.ui.callbacks.DiscoverFragmentInjector,
    app.ui.callbacks.MatchesFragmentInjector,
    app.ui.callbacks.InvitesFragmentInjector,
    app.ui.callbacks.RequestedFragmentInjector,
    app.ui.callbacks.RecentPassFragmentInjector,
    app.ui.callbacks.ChatFragmentInjector,
    app.ui.callbacks.MenuFragmentInjector,
    app.ui.callbacks.ViewProfileFragmentInjector,
    app.ui.callbacks.EditProfileFragmentInjector,
    app.ui.callbacks.PreferencesFragmentInjector,
    app.helpcenter.EntryPointHolder,
    app.helpcenter.HelpNavDirections,
    app.helpcenter.PreferencesNavDirections,
    app.helpcenter.ProfileNavDirections,
    app.dialogs.DialogFragmentInjector,
    app.dialogs.BottomSheetInjector,
    app.dialogs.HiltFragmentEntryPoint,
    app.dialogs.HiltSheetEntryPoint,
    app.webview.WebViewFragmentInjector,
    app.videocall.VideoCallFragmentInjector,
    agora.CallFragmentInjector,
    app.webview.CaptureCallbackHolder,
    app.trivia.call.TriviaCallFragmentInjector,
    app.trivia.call.TriviaInviteFragmentInjector,
    c8.b,
    app.ui.common.CommonFragmentInjector,
    e8.a_2 {
  public final AppComponentImpl singletonComponent;

  public final ViewModelComponent viewModelComponent;

  public ActivityComponent(AppComponentImpl singletonComponent, ViewModelComponent viewModelComponent) {
    this.singletonComponent = singletonComponent;
    this.viewModelComponent = viewModelComponent;

  }
}
