/*
 * Activity-level component in Hilt's hierarchy, implementing dagger's ActivityComponent. It sits
 * between the retained component it was given and the fragment components it builds builders for.
 * It injects SplashActivity's fields from the application component's providers. It also supplies
 * the default view model factory, built from a fixed list of view model class names.
 * ActivityComponent asks this class for the same factory, so fragments and the activity work from
 * one key list.
 */
package app.di2;

import app.dialogs.MessageSheet;

import app.ui.splash.SplashActivityInjector;

import app.chat.AnalyticsManager;
import app.chat.AppInfo;
import com.brirafen.app.data.dataStore.DataStore;
import com.brirafen.app.ui.splashScreen.SplashActivity;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import java.util.Map;

public final class ViewModelComponent implements
    dagger.hilt.android.components.ActivityComponent,
    dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    DefaultViewModelFactories.ActivityEntryPoint,
    dagger.hilt.internal.GeneratedComponent,
    SplashActivityInjector {
  /**
   * Parent component, passed on to the view model component builder together with the application
   * component.
   */
  public final ActivityRetainedComponent activityRetainedComponent;

  /**
   * Reference to this same instance, set in the constructor.
   */
  public final ViewModelComponent self;

  public final AppComponentImpl singletonComponent;

  public ViewModelComponent(AppComponentImpl singletonComponent, ActivityRetainedComponent activityRetainedComponent) {
    this.self = this;
    this.singletonComponent = singletonComponent;
    this.activityRetainedComponent = activityRetainedComponent;

  }

  @Override
  public FragmentComponentBuilder fragmentComponentBuilder() {
    // Each call returns a new builder whose parents are this component and the application
    // component.
    return new ComponentBuilders.Fragment(singletonComponent, this);
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return viewModelFactory();
  }

  @Override
  public void injectSplashActivity(SplashActivity activity) {
    // The providers return Object, hence the casts. Each field comes from the application
    // component's provider for that type.
    activity.eventLogger = (AnalyticsManager) singletonComponent.eventLoggerProvider.get();
    activity.dataStore = (DataStore) singletonComponent.dataStoreProvider.get();
    activity.appInfo = (AppInfo) singletonComponent.appInfoProvider.get();
    // Not taken from a provider, so every injection creates a new MessageSheet.
    activity.profileDisabledDialog = new MessageSheet();
  }

  // Pairs the names of the app's view models with a builder for their component.
  public final DefaultViewModelFactories.InternalFactoryFactory viewModelFactory() {
    // Rebuilt on every call with no caching, so each factory gets its own map built from the same
    // fixed names.
    Map<Class<?>, Boolean> keys =
        ComponentBuilders.viewModelKeys("com.brirafen.app.ui.home.audiocall.AudioCallViewModel", "com.brirafen.app.viewmodels.AudioViewModel", "com.brirafen.app.viewmodels.BuyExtraNotesViewModel", "com.brirafen.app.viewmodels.BuySubscriptionViewModel", "com.brirafen.app.viewmodels.ChatViewModel", "com.brirafen.app.viewmodels.DeactivateAccountViewModel", new String[]{"com.brirafen.app.viewmodels.DeleteAccountViewModel", "com.brirafen.app.viewmodels.DiscoverViewModel", "com.brirafen.app.viewmodels.EditProfileViewModel", "com.brirafen.app.viewmodels.GeneralInfoFragmentViewModel", "com.brirafen.app.viewmodels.HelpCenterViewModel", "com.brirafen.app.viewmodels.HomeFragmentViewModel", "com.brirafen.app.viewmodels.HomeViewModel", "com.brirafen.app.viewmodels.ImageInappropriateViewModel", "com.brirafen.app.viewmodels.ImagesViewModel", "com.brirafen.app.viewmodels.InvitesViewModel", "com.brirafen.app.viewmodels.LoginViewModel", "com.brirafen.app.viewmodels.ManageSubViewModel", "com.brirafen.app.viewmodels.MatchesViewModel", "com.brirafen.app.viewmodels.MenuViewModel", "com.brirafen.app.viewmodels.OnboardingViewModel", "com.brirafen.app.viewmodels.OtpViewModel", "com.brirafen.app.viewmodels.PhoneNumberViewModel", "com.brirafen.app.viewmodels.PhonePeViewModel", "com.brirafen.app.viewmodels.PreferencesViewModel", "com.brirafen.app.viewmodels.RecentPassViewModel", "com.brirafen.app.viewmodels.ReportAccountViewModel", "com.brirafen.app.viewmodels.RequestedViewModel", "com.brirafen.app.viewmodels.SafetyTipsViewModel", "com.brirafen.app.viewmodels.SelectViewModel", "com.brirafen.app.viewmodels.SelfieVerifyDialogViewModel", "com.brirafen.app.viewmodels.SplashActivityViewModel", "com.brirafen.app.ui.home.trivia.TriviaAudioCallViewModel", "com.brirafen.app.viewmodels.TriviaInviteViewModel", "com.brirafen.app.ui.home.videocall.VideoCallViewModel", "com.brirafen.app.viewmodels.ViewProfileViewModel"});
    // The same keys map goes to both the factory and the view model builder, so both work from one
    // set of names.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys,
        new ComponentBuilders.ViewModel(singletonComponent, activityRetainedComponent, keys));
  }
}
