package app.di2;

import app.billing.TaggedHolder;

import app.webview.WebViewActivityInjector;

import app.ui.splash.SplashActivityInjector;

import Z5.y_2;

import q5.u_2;

public final class ViewModelComponent implements
    WebViewActivityInjector,
    c8.a_2,
    dagger.hilt.android.internal.managers.h_2,
    e8.a_2,
    SplashActivityInjector {
  public final ActivityRetainedComponent activityRetainedComponent;

  public final ViewModelComponent self;

  public final AppComponentImpl singletonComponent;

  public ViewModelComponent(AppComponentImpl singletonComponent, ActivityRetainedComponent activityRetainedComponent) {
    this.self = this;
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;

  }

  // Pairs the names of the app's view models with a builder for their component.
  public final y_2 viewModelFactory() {
    return new y_2(13,
        u_2.v("com.brirafen.app.ui.home.audiocall.AudioCallViewModel", "com.brirafen.app.viewmodels.AudioViewModel", "com.brirafen.app.viewmodels.BuyExtraNotesViewModel", "com.brirafen.app.viewmodels.BuySubscriptionViewModel", "com.brirafen.app.viewmodels.ChatViewModel", "com.brirafen.app.viewmodels.DeactivateAccountViewModel", new String[]{"com.brirafen.app.viewmodels.DeleteAccountViewModel", "com.brirafen.app.viewmodels.DiscoverViewModel", "com.brirafen.app.viewmodels.EditProfileViewModel", "com.brirafen.app.viewmodels.GeneralInfoFragmentViewModel", "com.brirafen.app.viewmodels.HelpCenterViewModel", "com.brirafen.app.viewmodels.HomeFragmentViewModel", "com.brirafen.app.viewmodels.HomeViewModel", "com.brirafen.app.viewmodels.ImageInappropriateViewModel", "com.brirafen.app.viewmodels.ImagesViewModel", "com.brirafen.app.viewmodels.InvitesViewModel", "com.brirafen.app.viewmodels.LoginViewModel", "com.brirafen.app.viewmodels.ManageSubViewModel", "com.brirafen.app.viewmodels.MatchesViewModel", "com.brirafen.app.viewmodels.MenuViewModel", "com.brirafen.app.viewmodels.OnboardingViewModel", "com.brirafen.app.viewmodels.OtpViewModel", "com.brirafen.app.viewmodels.PhoneNumberViewModel", "com.brirafen.app.viewmodels.PhonePeViewModel", "com.brirafen.app.viewmodels.PreferencesViewModel", "com.brirafen.app.viewmodels.RecentPassViewModel", "com.brirafen.app.viewmodels.ReportAccountViewModel", "com.brirafen.app.viewmodels.RequestedViewModel", "com.brirafen.app.viewmodels.SafetyTipsViewModel", "com.brirafen.app.viewmodels.SelectViewModel", "com.brirafen.app.viewmodels.SelfieVerifyDialogViewModel", "com.brirafen.app.viewmodels.SplashActivityViewModel", "com.brirafen.app.ui.home.trivia.TriviaAudioCallViewModel", "com.brirafen.app.viewmodels.TriviaInviteViewModel", "com.brirafen.app.ui.home.videocall.VideoCallViewModel", "com.brirafen.app.viewmodels.ViewProfileViewModel"}),
        new TaggedHolder(14, singletonComponent, activityRetainedComponent), false);
  }
}
