/*
 * Serves as one abstract Hilt fragment base whose behavior is chosen by the numeric fragmentId
 * given to the constructor: the id picks the layout handed to the AndroidX Fragment constructor,
 * and each override switches on it to reach per-screen init, context, component, injection and
 * view-model-factory helpers. On attach, a FragmentContextWrapper is built once around the host
 * context and kept in componentManager. A FragmentComponentManager is built lazily under
 * componentLock and kept in generatedComponentHolder. inject() casts generatedComponent() and this
 * to the id's injector and fragment types, then fills the fragment's fields from the singleton
 * component's providers, ProviderFactories or new dialog objects, at most once per instance as
 * guarded by injected. getContext() and onGetLayoutInflater hand out the wrapper, and
 * getDefaultViewModelProviderFactory passes the superclass factory through
 * Utils.createFragmentComponent.
 */
package app.webview;

import com.brirafen.app.R;
import app.dialogs.ConfirmDialog;
import app.dialogs.LikedLockDialog;
import app.dialogs.ListDialogFragment;
import app.dialogs.MessageSheet2;
import app.dialogs.ProgressFragment;
import app.dialogs.ThreeActionSheet;
import app.dialogs.ZoomImageDialog;

import app.ui.callbacks.ChatFragmentInjector;
import app.ui.callbacks.DiscoverFragment;
import app.ui.callbacks.DiscoverFragmentInjector;
import app.ui.callbacks.HomeFragmentInjector;
import app.ui.callbacks.InvitesFragment;
import app.ui.callbacks.InvitesFragmentInjector;
import app.ui.callbacks.MatchFragment;
import app.ui.callbacks.MatchesFragmentInjector;
import app.ui.callbacks.MenuFragment;
import app.ui.callbacks.MenuFragmentInjector;
import app.ui.callbacks.SelectFragment;
import app.ui.callbacks.SelectFragmentInjector;
import app.ui.callbacks.ViewProfileFragmentInjector;

import app.helpcenter.DeleteAccountFragmentInjector;
import app.helpcenter.EditAudioPromptFragmentInjector;
import app.helpcenter.EditIceBreakerFragmentInjector;
import app.helpcenter.EditProfileFragmentInjector;
import app.helpcenter.GeneralInfoFragmentInjector;
import app.helpcenter.HelpCenterFragmentInjector;
import app.helpcenter.ImagePromptListFragmentInjector;
import app.helpcenter.MyStoryFragmentInjector;
import app.helpcenter.PreferencesFragmentInjector;
import app.helpcenter.PreferencesNavDirections;
import app.helpcenter.RequestedFragmentInjector;

import app.audiocall.AudioCallFragmentInjector;
import app.trivia.TriviaAudioCallFragmentInjector;
import app.trivia.TriviaInviteFragmentInjector;
import app.videocall.VideoCallFragmentInjector;
import app.login.OtpFragmentInjector;
import app.login.PhoneNumberFragmentInjector;
import app.onboarding.BasicInfoFragmentInjector;
import app.onboarding.OnboardingFragmentInjector;
import app.onboarding.PhotoFragmentInjector;
import app.profilestate.ImageInappropriateFragmentInjector;

import app.di2.ActivityComponent;
import app.di2.AppComponentImpl;
import app.di2.ProviderFactories;

import app.chat.AnalyticsManager;
import app.chat.AppInfo;

import app.events.Utils;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import dagger.hilt.internal.Preconditions;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import com.brirafen.app.data.dataStore.DataStore;
import com.brirafen.app.ui.home.ChatFragment;
import com.brirafen.app.ui.home.HomeFragment;
import com.brirafen.app.ui.home.ViewProfileFragment;
import com.brirafen.app.ui.home.audiocall.AudioCallFragment;
import com.brirafen.app.ui.home.menu.DeleteAccountFragment;
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment;
import com.brirafen.app.ui.home.menu.EditIceBreakerFragment;
import com.brirafen.app.ui.home.menu.EditProfileFragment;
import com.brirafen.app.ui.home.menu.GeneralInfoFragment;
import com.brirafen.app.ui.home.menu.HelpCenterFragment;
import com.brirafen.app.ui.home.menu.ImagePromptListFragment;
import com.brirafen.app.ui.home.menu.MyStoryFragment;
import com.brirafen.app.ui.home.menu.PreferenceMultiSelectDialog;
import com.brirafen.app.ui.home.menu.PreferencesFragment;
import com.brirafen.app.ui.home.menu.RecentPassFragment;
import com.brirafen.app.ui.home.menu.RequestedFragment;
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment;
import com.brirafen.app.ui.home.trivia.TriviaInviteFragment;
import com.brirafen.app.ui.home.videocall.VideoCallFragment;
import com.brirafen.app.ui.login.OtpFragment;
import com.brirafen.app.ui.login.PhoneNumberFragment;
import com.brirafen.app.ui.onBoarding.BasicInfoFragment;
import com.brirafen.app.ui.onBoarding.OnboardingFragment;
import com.brirafen.app.ui.onBoarding.PhotoFragment;
import com.brirafen.app.ui.profileState.ImageInappropriateFragment;

/** Shared Hilt base of the app's fragments; fragmentId selects the layout and what gets injected. */
public abstract class BaseHiltFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Monitor for the double-checked creation of generatedComponentHolder in the resolve helpers; it
   * is final, so every thread that enters those blocks locks the same object.
   */
  public final Object componentLock = new Object();
  /**
   * Holds the one FragmentComponentManager for this instance, created by whichever resolve helper
   * runs first; volatile so a thread that sees it non-null outside the lock also sees a fully
   * constructed manager.
   */
  public volatile FragmentComponentManager generatedComponentHolder;
  /**
   * Hilt wrapper around the host context, filled by the first init helper to run and then kept for
   * the life of the instance; getContext() returns it, and onAttach(Activity) compares its
   * activity with the new one before reusing it.
   */
  public FragmentContextWrapper componentManager;
  /**
   * Holds the result of FragmentGetContextFix.isFragmentGetContextFixDisabled, captured when componentManager is created.
   * getContext() uses it to keep returning the wrapper after the base context is gone.
   */
  public boolean contextReady;
  /**
   * Passed by the subclass and never changed; every switch in this class reads it, so a subclass
   * must pass the id whose case casts to its own type, or the casts in onAttach and inject() throw
   * ClassCastException.
   */
  public final int fragmentId;

  /**
   * Set before the first injection so that later onAttach or inject() calls skip the field
   * assignments; nothing in this class resets it, so a fragment attached again keeps the objects
   * from its first injection.
   */
  public boolean injected = false;

  // Layout resource for each fragment id; id 0 uses the default layout.
  private static int layoutResource(int fragmentId) {
    // Maps ids 1 through 29 to one layout each; for example, id 13 yields
    // R.layout.edit_profile_fragment. Any other value, such as -1 or 30, falls to the image picker
    // layout here, while the switches in onAttach, inject and the other overrides send such a
    // value to their default branch, the path used for id 29.
    switch (fragmentId) {
      case 1: return R.layout.chat_fragment;
      case 2: return R.layout.discover_fragment;
      case 3: return R.layout.fragment_home;
      case 4: return R.layout.invites_fragment;
      case 5: return R.layout.match_fragment;
      case 6: return R.layout.menu_fragment;
      case 7: return R.layout.select_fragment;
      case 8: return R.layout.view_profile_fragment;
      case 9: return R.layout.fragment_audio_call;
      case 10: return R.layout.delete_account_fragment;
      case 11: return R.layout.edit_audio_prompt_fragment;
      case 12: return R.layout.edit_ice_breaker_fragment;
      case 13: return R.layout.edit_profile_fragment;
      case 14: return R.layout.general_info_fragment;
      case 15: return R.layout.help_center_fragment;
      case 16: return R.layout.image_prompt_list_fragment;
      case 17: return R.layout.my_story_fragment;
      case 18: return R.layout.preferences_fragment;
      case 19: return R.layout.recent_pass_fragment;
      case 20: return R.layout.requested_fragment;
      case 21: return R.layout.trivia_audio_call_fragment;
      case 22: return R.layout.fragment_trivia_invite;
      case 23: return R.layout.video_call_fragment;
      case 24: return R.layout.otp_fragment;
      case 25: return R.layout.phone_number_fragment;
      case 26: return R.layout.fragment_basic_info;
      case 27: return R.layout.onboarding_fragment;
      case 28: return R.layout.photo_fragment;
      case 29: return R.layout.image_inappropriate_fragment;
      default: return R.layout.image_picker_fragment;
    }
  }

  /**
   * Fragment ids are fixed at construction; the layout is resolved before the superclass runs
   * because Java requires the super call first, so layoutResource must be static and must not
   * touch instance state.
   */
  public BaseHiltFragment(int fragmentId) {
    // The AndroidX Fragment(int) constructor stores this layout id, and its default onCreateView
    // inflates that resource, so a subclass only overrides onCreateView if it needs something
    // else.
    super(layoutResource(fragmentId));
    this.fragmentId = fragmentId;
  }

  /**
   * AndroidX Fragment.onAttach(Context) calls onAttach(Activity) when the host has an activity. So
   * with an activity host, super.onAttach(context) first runs the checked branch of the overload
   * below, and the init and inject calls here then find componentManager set and injected true and
   * do nothing. Without a host activity, the calls here do the work. The method is final, so
   * subclasses cannot drop this setup.
   */
  @Override
  public final void onAttach(Context context) {
    // Cases differ only in which init helper they call and, for ids 12, 16, 17, 19 and 20, in
    // doing their injection inline instead of calling inject().
    switch (fragmentId) {
      case 0:
        // Calling the superclass first lets the framework mark the attach as handled and, on
        // activity hosts, run the Activity overload's context check before any wrapper exists.
        super.onAttach(context);
        initImagePickerComponentManager();
        inject();
        break;
      case 1:
        super.onAttach(context);
        initChatComponentManager();
        inject();
        break;
      case 2:
        super.onAttach(context);
        initDiscoverComponentManager();
        inject();
        break;
      case 3:
        super.onAttach(context);
        initHomeComponentManager();
        inject();
        break;
      case 4:
        super.onAttach(context);
        initInvitesComponentManager();
        inject();
        break;
      case 5:
        super.onAttach(context);
        initMatchesComponentManager();
        inject();
        break;
      case 6:
        super.onAttach(context);
        initMenuComponentManager();
        inject();
        break;
      case 7:
        super.onAttach(context);
        initSelectComponentManager();
        inject();
        break;
      case 8:
        super.onAttach(context);
        initViewProfileComponentManager();
        inject();
        break;
      case 9:
        super.onAttach(context);
        initAudioCallComponentManager();
        inject();
        break;
      case 10:
        super.onAttach(context);
        initDeleteAccountComponentManager();
        inject();
        break;
      case 11:
        super.onAttach(context);
        initEditAudioPromptComponentManager();
        inject();
        break;
      case 12:
        super.onAttach(context);
        initEditIceBreakerComponentManager();
        // inject() has no case for this id, so the guard on injected is repeated here to keep this
        // block to a single run per instance.
        if (!injected) {
          injected = true;
          // Nothing to inject; the casts only check the types.
          EditIceBreakerFragmentInjector injector = (EditIceBreakerFragmentInjector) generatedComponent();
          EditIceBreakerFragment fragment = (EditIceBreakerFragment) this;
        }
        break;
      case 13:
        super.onAttach(context);
        initEditProfileComponentManager();
        inject();
        break;
      case 14:
        super.onAttach(context);
        initGeneralInfoComponentManager();
        inject();
        break;
      case 15:
        super.onAttach(context);
        initHelpCenterComponentManager();
        inject();
        break;
      case 16:
        super.onAttach(context);
        initImagePromptListComponentManager();
        // Like id 12, this id is injected inline; the casts still make attaching fail fast with
        // ClassCastException if the subclass is not an ImagePromptListFragment.
        if (!injected) {
          injected = true;
          // Nothing to inject; the casts only check the types.
          ImagePromptListFragmentInjector injector = (ImagePromptListFragmentInjector) generatedComponent();
          ImagePromptListFragment fragment = (ImagePromptListFragment) this;
        }
        break;
      case 17:
        super.onAttach(context);
        initMyStoryComponentManager();
        if (!injected) {
          injected = true;
          // Nothing to inject; the casts only check the types.
          MyStoryFragmentInjector injector = (MyStoryFragmentInjector) generatedComponent();
          MyStoryFragment fragment = (MyStoryFragment) this;
        }
        break;
      case 18:
        super.onAttach(context);
        initPreferencesComponentManager();
        inject();
        break;
      case 19:
        super.onAttach(context);
        initRecentPassComponentManager();
        // The inline block runs once; a second attach skips it because injected is already true.
        if (!injected) {
          injected = true;
          // The component is cast to PreferencesNavDirections for this id, so the object from
          // generatedComponent() must implement that type or attaching throws.
          PreferencesNavDirections injector = (PreferencesNavDirections) generatedComponent();
          RecentPassFragment fragment = (RecentPassFragment) this;
          // pageHelper is the only field set for this id, with a fresh object from
          // ProviderFactories.createPresenter(); nothing is taken from the singleton component.
          fragment.pageHelper = ProviderFactories.createPresenter();
        }
        break;
      case 20:
        super.onAttach(context);
        initRequestedComponentManager();
        if (!injected) {
          injected = true;
          // Same shape as id 19, cast to RequestedFragmentInjector instead; the injector local is
          // never read, so the cast acts only as a type check.
          RequestedFragmentInjector injector = (RequestedFragmentInjector) generatedComponent();
          RequestedFragment fragment = (RequestedFragment) this;
          // Gives RequestedFragment its own pageHelper from a separate
          // ProviderFactories.createPresenter() call.
          fragment.pageHelper = ProviderFactories.createPresenter();
        }
        break;
      case 21:
        super.onAttach(context);
        initTriviaAudioCallComponentManager();
        inject();
        break;
      case 22:
        super.onAttach(context);
        initTriviaInviteComponentManager();
        inject();
        break;
      case 23:
        super.onAttach(context);
        initVideoCallComponentManager();
        inject();
        break;
      case 24:
        super.onAttach(context);
        initOtpComponentManager();
        inject();
        break;
      case 25:
        super.onAttach(context);
        initPhoneNumberComponentManager();
        inject();
        break;
      case 26:
        super.onAttach(context);
        initBasicInfoComponentManager();
        inject();
        break;
      case 27:
        super.onAttach(context);
        initOnboardingComponentManager();
        inject();
        break;
      case 28:
        super.onAttach(context);
        initPhotoComponentManager();
        inject();
        break;
      // Id 29 and any id not listed above land here and are set up as an
      // ImageInappropriateFragment; for example, a subclass of another type constructed with 30
      // gets the image picker layout but fails on the cast in inject().
      default:
        super.onAttach(context);
        initImageInappropriateComponentManager();
        inject();
        break;
    }
  }

  /**
   * Deprecated framework entry point, reached on activity hosts through the Context overload. Each
   * case first runs super.onAttach, then checks that an existing wrapper belongs to this same
   * activity, and only then builds the wrapper and injects. Final for the same reason as the
   * Context overload.
   */
  @Override
  public final void onAttach(Activity activity) {
    switch (fragmentId) {
      case 0: {
        super.onAttach(activity);
        // The field is copied into a local so the check below reads one consistent value.
        FragmentContextWrapper componentManager = this.componentManager;
        // Passes when no wrapper exists yet or when the wrapper's activity is this activity. A
        // fragment instance kept across an activity recreation still holds a wrapper for the old
        // activity, so this throws IllegalStateException with the given message instead of reusing
        // a stale context.
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        // Runs after the check, so on a first attach it creates the wrapper and on a repeated
        // attach to the same activity it keeps the existing one.
        initImagePickerComponentManager();
        // On a later attach this returns at once, because injected is still true from the first
        // one.
        inject();
        break;
      }
      case 1: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initChatComponentManager();
        inject();
        break;
      }
      case 2: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initDiscoverComponentManager();
        inject();
        break;
      }
      case 3: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initHomeComponentManager();
        inject();
        break;
      }
      case 4: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initInvitesComponentManager();
        inject();
        break;
      }
      case 5: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initMatchesComponentManager();
        inject();
        break;
      }
      case 6: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initMenuComponentManager();
        inject();
        break;
      }
      case 7: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initSelectComponentManager();
        inject();
        break;
      }
      case 8: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initViewProfileComponentManager();
        inject();
        break;
      }
      case 9: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initAudioCallComponentManager();
        inject();
        break;
      }
      case 10: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initDeleteAccountComponentManager();
        inject();
        break;
      }
      case 11: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initEditAudioPromptComponentManager();
        inject();
        break;
      }
      case 12: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initEditIceBreakerComponentManager();
        // As in the Context overload, ids 12, 16, 17, 19 and 20 inject inline here, each behind
        // the same injected guard.
        if (!injected) {
          injected = true;
          // Nothing to inject; the casts only check the types.
          EditIceBreakerFragmentInjector injector = (EditIceBreakerFragmentInjector) generatedComponent();
          EditIceBreakerFragment fragment = (EditIceBreakerFragment) this;
        }
        break;
      }
      case 13: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initEditProfileComponentManager();
        inject();
        break;
      }
      case 14: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initGeneralInfoComponentManager();
        inject();
        break;
      }
      case 15: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initHelpCenterComponentManager();
        inject();
        break;
      }
      case 16: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initImagePromptListComponentManager();
        if (!injected) {
          injected = true;
          // Nothing to inject; the casts only check the types.
          ImagePromptListFragmentInjector injector = (ImagePromptListFragmentInjector) generatedComponent();
          ImagePromptListFragment fragment = (ImagePromptListFragment) this;
        }
        break;
      }
      case 17: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initMyStoryComponentManager();
        if (!injected) {
          injected = true;
          // Nothing to inject; the casts only check the types.
          MyStoryFragmentInjector injector = (MyStoryFragmentInjector) generatedComponent();
          MyStoryFragment fragment = (MyStoryFragment) this;
        }
        break;
      }
      case 18: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initPreferencesComponentManager();
        inject();
        break;
      }
      // Recent-pass setup: the check runs first, then the inline block fills only pageHelper.
      case 19: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initRecentPassComponentManager();
        if (!injected) {
          injected = true;
          PreferencesNavDirections injector = (PreferencesNavDirections) generatedComponent();
          RecentPassFragment fragment = (RecentPassFragment) this;
          fragment.pageHelper = ProviderFactories.createPresenter();
        }
        break;
      }
      // Requested-screen setup mirrors id 19 apart from the injector type it casts to.
      case 20: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initRequestedComponentManager();
        if (!injected) {
          injected = true;
          RequestedFragmentInjector injector = (RequestedFragmentInjector) generatedComponent();
          RequestedFragment fragment = (RequestedFragment) this;
          fragment.pageHelper = ProviderFactories.createPresenter();
        }
        break;
      }
      case 21: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initTriviaAudioCallComponentManager();
        inject();
        break;
      }
      case 22: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initTriviaInviteComponentManager();
        inject();
        break;
      }
      case 23: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initVideoCallComponentManager();
        inject();
        break;
      }
      case 24: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initOtpComponentManager();
        inject();
        break;
      }
      case 25: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initPhoneNumberComponentManager();
        inject();
        break;
      }
      case 26: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initBasicInfoComponentManager();
        inject();
        break;
      }
      case 27: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initOnboardingComponentManager();
        inject();
        break;
      }
      case 28: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initPhotoComponentManager();
        inject();
        break;
      }
      // Default branch for id 29 and unlisted ids; it still runs the activity check before calling
      // inject().
      default: {
        super.onAttach(activity);
        FragmentContextWrapper componentManager = this.componentManager;
        Preconditions.checkState(
            componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                + " should not be retained.");
        initImageInappropriateComponentManager();
        inject();
        break;
      }
    }
  }

  /**
   * Public, so callers outside onAttach can trigger it, but each case does its work only while
   * injected is false. Ids 12, 16, 17, 19 and 20 have no case and would fall to default, which
   * casts this to ImageInappropriateFragment; once onAttach has run for them, injected is already
   * true, so that branch does nothing.
   */
  public void inject() {
    switch (fragmentId) {
      case 0:
        // The flag is set before the casts, so if a cast throws, injected is already true and a
        // later call does not retry.
        if (!injected) {
          injected = true;
          // The object from generatedComponent() is cast to the id's injector interface and then
          // to ActivityComponent to reach singletonComponent, whose providers supply the shared
          // objects below; the fragment cast turns this into the subclass that owns the fields.
          ImagePickerFragmentInjector injector = (ImagePickerFragmentInjector) generatedComponent();
          ImagePickerFragment fragment = (ImagePickerFragment) this;
          // The provider's value is cast to AnalyticsManager before it is stored, so a provider
          // bound to another type fails with ClassCastException here.
          fragment.eventLogger =
              (AnalyticsManager) ((ActivityComponent) injector).singletonComponent.eventLoggerProvider.get();
          // Each dialog field gets its own ProviderFactories.createPresenter() call, and its
          // result is stored without a cast.
          fragment.geneicBottomDialog = ProviderFactories.createPresenter();
          fragment.confirmDialog = ProviderFactories.createPresenter();
        }
        break;
      case 1:
        if (!injected) {
          injected = true;
          ChatFragmentInjector injector = (ChatFragmentInjector) generatedComponent();
          ChatFragment fragment = (ChatFragment) this;
          // The singleton component is read once and reused for the data store, app info and event
          // logger providers below.
          AppComponentImpl appComponent = ((ActivityComponent) injector).singletonComponent;
          fragment.appInfo = (AppInfo) appComponent.appInfoProvider.get();
          fragment.genericBottomDialog = ProviderFactories.createPresenter();
          // The secondary dialog is a ThreeActionSheet built directly rather than through
          // ProviderFactories, and it is handed over through a setter instead of a field.
          fragment.setSecondaryDialog(new ThreeActionSheet());
          fragment.setInfoDialog(ProviderFactories.createPresenter());
          // The data store goes in through setDataStore, unlike the screens that assign a
          // dataStore field directly.
          fragment.setDataStore((DataStore) appComponent.dataStoreProvider.get());
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
        }
        break;
      case 2:
        if (!injected) {
          injected = true;
          DiscoverFragmentInjector injector = (DiscoverFragmentInjector) generatedComponent();
          DiscoverFragment fragment = (DiscoverFragment) this;
          // The component is kept as ActivityComponent because two separate provider reads follow.
          ActivityComponent component = (ActivityComponent) injector;
          // Two dialog fields get separate presenter objects before any singleton value is read;
          // the order has no data dependency.
          fragment.outOfLikesDialog = ProviderFactories.createPresenter();
          fragment.blockProfileDialog = ProviderFactories.createPresenter();
          AppComponentImpl appComponent = component.singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
          fragment.photoLimitDialog = ProviderFactories.createPresenter();
        }
        break;
      case 3:
        if (!injected) {
          injected = true;
          HomeFragmentInjector injector = (HomeFragmentInjector) generatedComponent();
          HomeFragment fragment = (HomeFragment) this;
          AppComponentImpl appComponent = ((ActivityComponent) injector).singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
          fragment.updateAppDialog = ProviderFactories.createPresenter();
        }
        break;
      case 4:
        if (!injected) {
          injected = true;
          InvitesFragmentInjector injector = (InvitesFragmentInjector) generatedComponent();
          ((InvitesFragment) this).eventLogger =
              (AnalyticsManager) ((ActivityComponent) injector).singletonComponent.eventLoggerProvider.get();
        }
        break;
      case 5:
        if (!injected) {
          injected = true;
          MatchesFragmentInjector injector = (MatchesFragmentInjector) generatedComponent();
          MatchFragment fragment = (MatchFragment) this;
          AppComponentImpl appComponent = ((ActivityComponent) injector).singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
          // eventTracker receives a new LikedLockDialog constructed here, not an object from a
          // provider.
          fragment.eventTracker = new LikedLockDialog();
        }
        break;
      case 6:
        if (!injected) {
          injected = true;
          MenuFragmentInjector injector = (MenuFragmentInjector) generatedComponent();
          MenuFragment fragment = (MenuFragment) this;
          // Menu takes its two dialogs from ProviderFactories and only the event logger from the
          // singleton component.
          ActivityComponent component = (ActivityComponent) injector;
          fragment.messageDialog = ProviderFactories.createPresenter();
          fragment.photoLimitDialog = ProviderFactories.createPresenter();
          fragment.eventLogger = (AnalyticsManager) component.singletonComponent.eventLoggerProvider.get();
        }
        break;
      case 7:
        if (!injected) {
          injected = true;
          SelectFragmentInjector injector = (SelectFragmentInjector) generatedComponent();
          SelectFragment fragment = (SelectFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // A new ProgressFragment is created per injection, so each SelectFragment instance has
          // its own progress object.
          fragment.customProgressBar = new ProgressFragment();
          fragment.activateAccountDialog = ProviderFactories.createPresenter();
          fragment.eventLogger = (AnalyticsManager) component.singletonComponent.eventLoggerProvider.get();
        }
        break;
      case 8:
        if (!injected) {
          injected = true;
          ViewProfileFragmentInjector injector = (ViewProfileFragmentInjector) generatedComponent();
          ViewProfileFragment fragment = (ViewProfileFragment) this;
          AppComponentImpl appComponent = ((ActivityComponent) injector).singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
          fragment.genericBottomDialog = ProviderFactories.createPresenter();
          // A new ZoomImageDialog is handed to setBottomSheetHost, while the dialog helper below
          // comes from ProviderFactories.createBuilder, the only use of that factory here.
          fragment.setBottomSheetHost(new ZoomImageDialog());
          fragment.setDialogHelper(ProviderFactories.createBuilder());
          // The report dialog uses a separate createPresenter() call from genericBottomDialog
          // above.
          fragment.setReportDialog(ProviderFactories.createPresenter());
        }
        break;
      case 9:
        if (!injected) {
          injected = true;
          AudioCallFragmentInjector injector = (AudioCallFragmentInjector) generatedComponent();
          AudioCallFragment fragment = (AudioCallFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // Only the message sheet is stored on AudioCallFragment; the data store read below has
          // no field to go to.
          fragment.setMessageSheet(ProviderFactories.createPresenter());
          // The data store is fetched but not kept.
          DataStore dataStore = (DataStore) component.singletonComponent.dataStoreProvider.get();
        }
        break;
      case 10:
        if (!injected) {
          injected = true;
          DeleteAccountFragmentInjector injector = (DeleteAccountFragmentInjector) generatedComponent();
          DeleteAccountFragment fragment = (DeleteAccountFragment) this;
          // DeleteAccount reads only the data store from the singleton component, casting the
          // injector inline.
          fragment.dataStore = (DataStore) ((ActivityComponent) injector).singletonComponent.dataStoreProvider.get();
          fragment.genericBottomDialog = ProviderFactories.createPresenter();
        }
        break;
      case 11:
        if (!injected) {
          injected = true;
          EditAudioPromptFragmentInjector injector = (EditAudioPromptFragmentInjector) generatedComponent();
          EditAudioPromptFragment fragment = (EditAudioPromptFragment) this;
          // The confirm dialog is a new ConfirmDialog object passed through a setter, and the
          // message sheet comes from ProviderFactories.
          fragment.setConfirmDialog(new ConfirmDialog());
          fragment.setMessageBottomSheet(ProviderFactories.createPresenter());
        }
        break;
      case 13:
        if (!injected) {
          injected = true;
          EditProfileFragmentInjector injector = (EditProfileFragmentInjector) generatedComponent();
          EditProfileFragment fragment = (EditProfileFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // EditProfile gets its own new ImagePickerFragment; that object is a separate instance
          // from this fragment.
          fragment.imageFragment = new ImagePickerFragment();
          fragment.photoLimitDialog = ProviderFactories.createPresenter();
          fragment.eventLogger = (AnalyticsManager) component.singletonComponent.eventLoggerProvider.get();
        }
        break;
      case 14:
        if (!injected) {
          injected = true;
          GeneralInfoFragmentInjector injector = (GeneralInfoFragmentInjector) generatedComponent();
          GeneralInfoFragment fragment = (GeneralInfoFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // messageDialog is the only field here filled by ProviderFactories.createTracker rather
          // than createPresenter.
          fragment.messageDialog = ProviderFactories.createTracker();
          // The list dialog is a new ListDialogFragment built on each first injection.
          fragment.genericListDialog = new ListDialogFragment();
          fragment.appInfo = (AppInfo) component.singletonComponent.appInfoProvider.get();
        }
        break;
      case 15:
        if (!injected) {
          injected = true;
          HelpCenterFragmentInjector injector = (HelpCenterFragmentInjector) generatedComponent();
          HelpCenterFragment fragment = (HelpCenterFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          fragment.customProgressBar = new ProgressFragment();
          // The singleton component is read once and then supplies the data store, app info and
          // event logger.
          AppComponentImpl appComponent = component.singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.appInfo = (AppInfo) appComponent.appInfoProvider.get();
          fragment.dialogHelper = ProviderFactories.createPresenter();
          // The two-button dialog is a new ConfirmDialog, while dialogHelper above comes from
          // ProviderFactories.
          fragment.genericTwoButtonNoTitleDialog = new ConfirmDialog();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
        }
        break;
      case 18:
        if (!injected) {
          injected = true;
          PreferencesFragmentInjector injector = (PreferencesFragmentInjector) generatedComponent();
          PreferencesFragment fragment = (PreferencesFragment) this;
          // Preferences takes nothing from the singleton component: one dialog from
          // ProviderFactories and one new PreferenceMultiSelectDialog.
          fragment.genericBottomDialog = ProviderFactories.createPresenter();
          fragment.preferenceMultiSelectDialog = new PreferenceMultiSelectDialog();
        }
        break;
      case 21:
        if (!injected) {
          injected = true;
          TriviaAudioCallFragmentInjector injector = (TriviaAudioCallFragmentInjector) generatedComponent();
          TriviaAudioCallFragment fragment = (TriviaAudioCallFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          fragment.triviaDialog = ProviderFactories.createPresenter();
          // triviaTwoButtonDialog is a new MessageSheet2 created here, alongside triviaDialog from
          // ProviderFactories.
          fragment.triviaTwoButtonDialog = new MessageSheet2();
          // The data store reaches TriviaAudioCallFragment through its setter, not a field.
          fragment.setDataStore((DataStore) component.singletonComponent.dataStoreProvider.get());
        }
        break;
      case 22:
        if (!injected) {
          injected = true;
          TriviaInviteFragmentInjector injector = (TriviaInviteFragmentInjector) generatedComponent();
          ((TriviaInviteFragment) this).dataStore =
              (DataStore) ((ActivityComponent) injector).singletonComponent.dataStoreProvider.get();
        }
        break;
      case 23:
        if (!injected) {
          injected = true;
          VideoCallFragmentInjector injector = (VideoCallFragmentInjector) generatedComponent();
          VideoCallFragment fragment = (VideoCallFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // VideoCall stores only the data store; no dialogs or logger are set for this id.
          fragment.dataStore = (DataStore) component.singletonComponent.dataStoreProvider.get();
        }
        break;
      case 24:
        if (!injected) {
          injected = true;
          OtpFragmentInjector injector = (OtpFragmentInjector) generatedComponent();
          OtpFragment fragment = (OtpFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // Login screens read three shared values here: data store, event logger and app info, in
          // that order.
          AppComponentImpl appComponent = component.singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
          fragment.appInfo = (AppInfo) appComponent.appInfoProvider.get();
        }
        break;
      case 25:
        if (!injected) {
          injected = true;
          PhoneNumberFragmentInjector injector = (PhoneNumberFragmentInjector) generatedComponent();
          PhoneNumberFragment fragment = (PhoneNumberFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          AppComponentImpl appComponent = component.singletonComponent;
          // PhoneNumber reads the event logger before the data store; the two reads are
          // independent, so the order carries no dependency.
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
        }
        break;
      case 26:
        if (!injected) {
          injected = true;
          BasicInfoFragmentInjector injector = (BasicInfoFragmentInjector) generatedComponent();
          BasicInfoFragment fragment = (BasicInfoFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          AppComponentImpl appComponent = component.singletonComponent;
          // BasicInfo gets the data store and event logger and nothing else.
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
        }
        break;
      case 27:
        if (!injected) {
          injected = true;
          OnboardingFragmentInjector injector = (OnboardingFragmentInjector) generatedComponent();
          OnboardingFragment fragment = (OnboardingFragment) this;
          AppComponentImpl appComponent = ((ActivityComponent) injector).singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          // OnboardingFragment stores the AppInfo value in its field named preferences.
          fragment.preferences = (AppInfo) appComponent.appInfoProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
        }
        break;
      case 28:
        if (!injected) {
          injected = true;
          PhotoFragmentInjector injector = (PhotoFragmentInjector) generatedComponent();
          PhotoFragment fragment = (PhotoFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          // PhotoFragment gets a new ImagePickerFragment in imagesFragment before its shared
          // values are read.
          fragment.imagesFragment = new ImagePickerFragment();
          AppComponentImpl appComponent = component.singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
        }
        break;
      // Handles id 29 and unlisted ids as ImageInappropriateFragment; ids 12, 16, 17, 19 and 20
      // also arrive here, but after onAttach has run their injected flag is already true.
      default:
        if (!injected) {
          injected = true;
          ImageInappropriateFragmentInjector injector = (ImageInappropriateFragmentInjector) generatedComponent();
          ImageInappropriateFragment fragment = (ImageInappropriateFragment) this;
          ActivityComponent component = (ActivityComponent) injector;
          AppComponentImpl appComponent = component.singletonComponent;
          fragment.dataStore = (DataStore) appComponent.dataStoreProvider.get();
          // A new ImagePickerFragment is placed in imageFragment between the data store and app
          // info reads.
          fragment.imageFragment = new ImagePickerFragment();
          fragment.appInfo = (AppInfo) appComponent.appInfoProvider.get();
          fragment.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
        }
        break;
    }
  }

  /**
   * Each case calls a resolve helper with the same body, so the result does not depend on which
   * case runs. The first call creates the shared FragmentComponentManager, and every call returns
   * its generatedComponent(). Final so the injection code in this class always sees this path.
   */
  @Override
  public final Object generatedComponent() {
    // The switch keeps the per-id dispatch shape used by the other overrides, even though each
    // branch reaches the same holder field.
    switch (fragmentId) {
      case 0:
        return resolveImagePickerComponent();
      case 1:
        return resolveChatComponent();
      case 2:
        return resolveDiscoverComponent();
      case 3:
        return resolveHomeComponent();
      case 4:
        return resolveInvitesComponent();
      case 5:
        return resolveMatchesComponent();
      case 6:
        return resolveMenuComponent();
      case 7:
        return resolveSelectComponent();
      case 8:
        return resolveViewProfileComponent();
      case 9:
        return resolveAudioCallComponent();
      case 10:
        return resolveDeleteAccountComponent();
      case 11:
        return resolveEditAudioPromptComponent();
      case 12:
        return resolveEditIceBreakerComponent();
      case 13:
        return resolveEditProfileComponent();
      case 14:
        return resolveGeneralInfoComponent();
      case 15:
        return resolveHelpCenterComponent();
      case 16:
        return resolveImagePromptListComponent();
      case 17:
        return resolveMyStoryComponent();
      case 18:
        return resolvePreferencesComponent();
      case 19:
        return resolveRecentPassComponent();
      case 20:
        return resolveRequestedComponent();
      case 21:
        return resolveTriviaAudioCallComponent();
      case 22:
        return resolveTriviaInviteComponent();
      case 23:
        return resolveVideoCallComponent();
      case 24:
        return resolveOtpComponent();
      case 25:
        return resolvePhoneNumberComponent();
      case 26:
        return resolveBasicInfoComponent();
      case 27:
        return resolveOnboardingComponent();
      case 28:
        return resolvePhotoComponent();
      // Id 29 and unlisted ids resolve here; the resulting object is the same kind as the other
      // branches produce.
      default:
        return resolveImageInappropriateComponent();
    }
  }

  /**
   * Overrides Fragment.getContext so callers get the Hilt wrapper instead of the raw host context;
   * each helper returns null only when there is no host context and contextReady is false. Final
   * so subclasses cannot return the unwrapped context.
   */
  @Override
  public final Context getContext() {
    // Each helper first ensures the wrapper exists, so a getContext() call after attach never
    // returns a context other than componentManager.
    switch (fragmentId) {
      case 0:
        return imagePickerContext();
      case 1:
        return chatContext();
      case 2:
        return discoverContext();
      case 3:
        return homeContext();
      case 4:
        return invitesContext();
      case 5:
        return matchesContext();
      case 6:
        return menuContext();
      case 7:
        return selectContext();
      case 8:
        return viewProfileContext();
      case 9:
        return audioCallContext();
      case 10:
        return deleteAccountContext();
      case 11:
        return editAudioPromptContext();
      case 12:
        return editIceBreakerContext();
      case 13:
        return editProfileContext();
      case 14:
        return generalInfoContext();
      case 15:
        return helpCenterContext();
      case 16:
        return imagePromptListContext();
      case 17:
        return myStoryContext();
      case 18:
        return preferencesContext();
      case 19:
        return recentPassContext();
      case 20:
        return requestedContext();
      case 21:
        return triviaAudioCallContext();
      case 22:
        return triviaInviteContext();
      case 23:
        return videoCallContext();
      case 24:
        return otpContext();
      case 25:
        return phoneNumberContext();
      case 26:
        return basicInfoContext();
      case 27:
        return onboardingContext();
      case 28:
        return photoContext();
      default:
        return imageInappropriateContext();
    }
  }

  /**
   * Creates the wrapper only while componentManager is null, so the first call fixes its base
   * context for the rest of the instance's life. Both lines read super.getContext() to bypass this
   * class's override, which would call back into an init helper.
   */
  public void initImagePickerComponentManager() {
    if (componentManager == null) {
      // createContextWrapper wraps the current host context with this fragment; its result is cast
      // to FragmentContextWrapper to fit the field.
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Captured in the same block as the wrapper, so contextReady is computed once, from the host
      // context present at that moment.
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Each case passes this fragment and the superclass's default factory to
   * Utils.createFragmentComponent through helpers with one shared body, so the id does not change
   * the factory returned. Final so subclasses keep this factory.
   */
  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    switch (fragmentId) {
      case 0:
        return imagePickerViewModelFactory();
      case 1:
        return chatViewModelFactory();
      case 2:
        return discoverViewModelFactory();
      case 3:
        return homeViewModelFactory();
      case 4:
        return invitesViewModelFactory();
      case 5:
        return matchesViewModelFactory();
      case 6:
        return menuViewModelFactory();
      case 7:
        return selectViewModelFactory();
      case 8:
        return viewProfileViewModelFactory();
      case 9:
        return audioCallViewModelFactory();
      case 10:
        return deleteAccountViewModelFactory();
      case 11:
        return editAudioPromptViewModelFactory();
      case 12:
        return editIceBreakerViewModelFactory();
      case 13:
        return editProfileViewModelFactory();
      case 14:
        return generalInfoViewModelFactory();
      case 15:
        return helpCenterViewModelFactory();
      case 16:
        return imagePromptListViewModelFactory();
      case 17:
        return myStoryViewModelFactory();
      case 18:
        return preferencesViewModelFactory();
      case 19:
        return recentPassViewModelFactory();
      case 20:
        return requestedViewModelFactory();
      case 21:
        return triviaAudioCallViewModelFactory();
      case 22:
        return triviaInviteViewModelFactory();
      case 23:
        return videoCallViewModelFactory();
      case 24:
        return otpViewModelFactory();
      case 25:
        return phoneNumberViewModelFactory();
      case 26:
        return basicInfoViewModelFactory();
      case 27:
        return onboardingViewModelFactory();
      case 28:
        return photoViewModelFactory();
      default:
        return imageInappropriateViewModelFactory();
    }
  }

  /**
   * Same body as initImagePickerComponentManager; once the field is set by any init helper, this
   * returns without changing componentManager or contextReady.
   */
  public void initInvitesComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Not switched on fragmentId. The superclass inflater is cloned with a context from
   * createContextWrapper(inflater, this), so views inflated through it see a wrapper tied to this
   * fragment. Returning a clone leaves the superclass's own inflater unchanged. Final so
   * subclasses cannot return the plain inflater.
   */
  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper is made on each call here, separate from the componentManager field used by
    // getContext().
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Matches screen's init; like the others, it only acts while componentManager is still null.
   */
  public void initMatchesComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Menu's init; a second call on the same instance does nothing, which is what makes the repeated
   * calls from both onAttach overloads harmless.
   */
  public void initMenuComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Select's init; its null check keeps the wrapper created in onAttach(Activity) when
   * onAttach(Context) runs afterwards.
   */
  public void initSelectComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * ViewProfile's init, reached from both onAttach overloads and from getContext().
   */
  public void initViewProfileComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * AudioCall's init, with the same null-guarded creation and contextReady capture.
   */
  public void initAudioCallComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * DeleteAccount's init; if super.getContext() were null at the first call, the wrapper would be
   * built around that null base and then kept.
   */
  public void initDeleteAccountComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * EditAudioPrompt's init, identical in effect to the other init helpers.
   */
  public void initEditAudioPromptComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * EditIceBreaker's init; the inline block in onAttach relies on it having run before
   * generatedComponent() is called.
   */
  public void initEditIceBreakerComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * EditProfile's init; the wrapper it creates is the one inject() indirectly relies on through
   * generatedComponent().
   */
  public void initEditProfileComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * GeneralInfo's init, shared-field creation as in the others.
   */
  public void initGeneralInfoComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * HelpCenter's init; contextReady is only written here on the first, null-field call.
   */
  public void initHelpCenterComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * ImagePromptList's init, called before its inline injection in both onAttach overloads.
   */
  public void initImagePromptListComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * MyStory's init, called before its inline injection in both onAttach overloads.
   */
  public void initMyStoryComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Preferences' init with the same single-creation rule.
   */
  public void initPreferencesComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * RecentPass's init; the inline block in onAttach runs right after it.
   */
  public void initRecentPassComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Requested's init; the inline block in onAttach runs right after it.
   */
  public void initRequestedComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * TriviaAudioCall's init, guarded by the null check on componentManager.
   */
  public void initTriviaAudioCallComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * TriviaInvite's init, guarded by the null check on componentManager.
   */
  public void initTriviaInviteComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * VideoCall's init; after the first call, the wrapper and contextReady stay as first computed.
   */
  public void initVideoCallComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Otp's init, reached from onAttach and from getContext() before attach.
   */
  public void initOtpComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * PhoneNumber's init with the shared single-creation rule.
   */
  public void initPhoneNumberComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * BasicInfo's init with the shared single-creation rule.
   */
  public void initBasicInfoComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Onboarding's init with the shared single-creation rule.
   */
  public void initOnboardingComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Photo's init with the shared single-creation rule.
   */
  public void initPhotoComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Init for id 29 and unlisted ids, used by the default branches of onAttach and getContext().
   */
  public void initImageInappropriateComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Chat's init; it writes the same componentManager field as every other init helper.
   */
  public void initChatComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Discover's init; it writes the same componentManager field as the other init helpers.
   */
  public void initDiscoverComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Home's init; it writes the same componentManager field as the other init helpers.
   */
  public void initHomeComponentManager() {
    if (componentManager == null) {
      componentManager = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Example: after detach, super.getContext() is null; with contextReady true this still returns
   * the existing wrapper, and with contextReady false the caller gets null rather than a wrapper
   * around a missing host.
   */
  private Context imagePickerContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    // When called before onAttach while a host context already exists, this builds the wrapper
    // early, and the later onAttach keeps it.
    initImagePickerComponentManager();
    // Returns the field itself, so repeated getContext() calls yield the same object.
    return componentManager;
  }

  /**
   * Chat's context path: the null test, then init, then the shared wrapper.
   */
  private Context chatContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initChatComponentManager();
    return componentManager;
  }

  /**
   * Discover's context path, identical to the image picker one.
   */
  private Context discoverContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initDiscoverComponentManager();
    return componentManager;
  }

  /**
   * Home's context path, identical to the image picker one.
   */
  private Context homeContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initHomeComponentManager();
    return componentManager;
  }

  /**
   * Invites' context path; null only without a host and with contextReady false.
   */
  private Context invitesContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initInvitesComponentManager();
    return componentManager;
  }

  /**
   * Matches' context path; null only without a host and with contextReady false.
   */
  private Context matchesContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initMatchesComponentManager();
    return componentManager;
  }

  /**
   * Menu's context path, reusing the wrapper once built.
   */
  private Context menuContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initMenuComponentManager();
    return componentManager;
  }

  /**
   * Select's context path, reusing the wrapper once built.
   */
  private Context selectContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initSelectComponentManager();
    return componentManager;
  }

  /**
   * ViewProfile's context path, reusing the wrapper once built.
   */
  private Context viewProfileContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initViewProfileComponentManager();
    return componentManager;
  }

  /**
   * AudioCall's context path with the same null rule.
   */
  private Context audioCallContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initAudioCallComponentManager();
    return componentManager;
  }

  /**
   * DeleteAccount's context path with the same null rule.
   */
  private Context deleteAccountContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initDeleteAccountComponentManager();
    return componentManager;
  }

  /**
   * EditAudioPrompt's context path with the same null rule.
   */
  private Context editAudioPromptContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initEditAudioPromptComponentManager();
    return componentManager;
  }

  /**
   * EditIceBreaker's context path with the same null rule.
   */
  private Context editIceBreakerContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initEditIceBreakerComponentManager();
    return componentManager;
  }

  /**
   * EditProfile's context path with the same null rule.
   */
  private Context editProfileContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initEditProfileComponentManager();
    return componentManager;
  }

  /**
   * GeneralInfo's context path with the same null rule.
   */
  private Context generalInfoContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initGeneralInfoComponentManager();
    return componentManager;
  }

  /**
   * HelpCenter's context path with the same null rule.
   */
  private Context helpCenterContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initHelpCenterComponentManager();
    return componentManager;
  }

  /**
   * ImagePromptList's context path with the same null rule.
   */
  private Context imagePromptListContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initImagePromptListComponentManager();
    return componentManager;
  }

  /**
   * MyStory's context path with the same null rule.
   */
  private Context myStoryContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initMyStoryComponentManager();
    return componentManager;
  }

  /**
   * Preferences' context path with the same null rule.
   */
  private Context preferencesContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initPreferencesComponentManager();
    return componentManager;
  }

  /**
   * RecentPass's context path with the same null rule.
   */
  private Context recentPassContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initRecentPassComponentManager();
    return componentManager;
  }

  /**
   * Requested's context path with the same null rule.
   */
  private Context requestedContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initRequestedComponentManager();
    return componentManager;
  }

  /**
   * TriviaAudioCall's context path with the same null rule.
   */
  private Context triviaAudioCallContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initTriviaAudioCallComponentManager();
    return componentManager;
  }

  /**
   * TriviaInvite's context path with the same null rule.
   */
  private Context triviaInviteContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initTriviaInviteComponentManager();
    return componentManager;
  }

  /**
   * VideoCall's context path with the same null rule.
   */
  private Context videoCallContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initVideoCallComponentManager();
    return componentManager;
  }

  /**
   * Otp's context path with the same null rule.
   */
  private Context otpContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initOtpComponentManager();
    return componentManager;
  }

  /**
   * PhoneNumber's context path with the same null rule.
   */
  private Context phoneNumberContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initPhoneNumberComponentManager();
    return componentManager;
  }

  /**
   * BasicInfo's context path with the same null rule.
   */
  private Context basicInfoContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initBasicInfoComponentManager();
    return componentManager;
  }

  /**
   * Onboarding's context path with the same null rule.
   */
  private Context onboardingContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initOnboardingComponentManager();
    return componentManager;
  }

  /**
   * Photo's context path with the same null rule.
   */
  private Context photoContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initPhotoComponentManager();
    return componentManager;
  }

  /**
   * Context path for id 29 and unlisted ids, used by getContext()'s default branch.
   */
  private Context imageInappropriateContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    initImageInappropriateComponentManager();
    return componentManager;
  }

  /**
   * Double-checked locking: the unsynchronized null test skips the lock once the manager exists,
   * and the second test inside the lock stops two threads that both saw null from each creating
   * one.
   */
  private Object resolveImagePickerComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          // The manager is given this fragment, so whatever component it produces is tied to this
          // instance.
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    // This class does not cache the returned component itself; each call asks the manager again.
    return generatedComponentHolder.generatedComponent();
  }

  /**
   * Passes this fragment and the superclass's default factory to Utils.createFragmentComponent and
   * returns its result unchanged.
   */
  private ViewModelProvider.Factory imagePickerViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Chat's resolve helper, sharing the holder and lock with every other resolve helper.
   */
  private Object resolveChatComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  /**
   * Chat's factory helper, same body as the image picker one.
   */
  private ViewModelProvider.Factory chatViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Discover's resolve helper; the holder it fills is the one generatedComponent() always returns
   * from.
   */
  private Object resolveDiscoverComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory discoverViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Home's resolve helper, same double-checked creation.
   */
  private Object resolveHomeComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory homeViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Invites' resolve helper, same double-checked creation.
   */
  private Object resolveInvitesComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory invitesViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Matches' resolve helper, same double-checked creation.
   */
  private Object resolveMatchesComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory matchesViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Menu's resolve helper, same double-checked creation.
   */
  private Object resolveMenuComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory menuViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Select's resolve helper, same double-checked creation.
   */
  private Object resolveSelectComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory selectViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * ViewProfile's resolve helper, same double-checked creation.
   */
  private Object resolveViewProfileComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory viewProfileViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * AudioCall's resolve helper, same double-checked creation.
   */
  private Object resolveAudioCallComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory audioCallViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * DeleteAccount's resolve helper, same double-checked creation.
   */
  private Object resolveDeleteAccountComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory deleteAccountViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * EditAudioPrompt's resolve helper, same double-checked creation.
   */
  private Object resolveEditAudioPromptComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory editAudioPromptViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * EditIceBreaker's resolve helper; its result is cast to EditIceBreakerFragmentInjector in
   * onAttach.
   */
  private Object resolveEditIceBreakerComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory editIceBreakerViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * EditProfile's resolve helper, same double-checked creation.
   */
  private Object resolveEditProfileComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory editProfileViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * GeneralInfo's resolve helper, same double-checked creation.
   */
  private Object resolveGeneralInfoComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory generalInfoViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * HelpCenter's resolve helper, same double-checked creation.
   */
  private Object resolveHelpCenterComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory helpCenterViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * ImagePromptList's resolve helper; its result is cast to ImagePromptListFragmentInjector in
   * onAttach.
   */
  private Object resolveImagePromptListComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory imagePromptListViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * MyStory's resolve helper; its result is cast to MyStoryFragmentInjector in onAttach.
   */
  private Object resolveMyStoryComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory myStoryViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Preferences' resolve helper, same double-checked creation.
   */
  private Object resolvePreferencesComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory preferencesViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * RecentPass's resolve helper; its result is cast to PreferencesNavDirections in onAttach.
   */
  private Object resolveRecentPassComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory recentPassViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Requested's resolve helper; its result is cast to RequestedFragmentInjector in onAttach.
   */
  private Object resolveRequestedComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory requestedViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * TriviaAudioCall's resolve helper, same double-checked creation.
   */
  private Object resolveTriviaAudioCallComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory triviaAudioCallViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * TriviaInvite's resolve helper, same double-checked creation.
   */
  private Object resolveTriviaInviteComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory triviaInviteViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * VideoCall's resolve helper, same double-checked creation.
   */
  private Object resolveVideoCallComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory videoCallViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Otp's resolve helper, same double-checked creation.
   */
  private Object resolveOtpComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory otpViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * PhoneNumber's resolve helper, same double-checked creation.
   */
  private Object resolvePhoneNumberComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory phoneNumberViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * BasicInfo's resolve helper, same double-checked creation.
   */
  private Object resolveBasicInfoComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory basicInfoViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Onboarding's resolve helper, same double-checked creation.
   */
  private Object resolveOnboardingComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  private ViewModelProvider.Factory onboardingViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Photo's resolve helper, same double-checked creation.
   */
  private Object resolvePhotoComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }

  /**
   * Photo's factory helper, same body as the others.
   */
  private ViewModelProvider.Factory photoViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Factory helper for id 29 and unlisted ids; it is reached from
   * getDefaultViewModelProviderFactory's default branch.
   */
  private ViewModelProvider.Factory imageInappropriateViewModelFactory() {
    return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Resolve helper for id 29 and unlisted ids; like the rest, it creates the shared manager only
   * once under componentLock.
   */
  private Object resolveImageInappropriateComponent() {
    if (generatedComponentHolder == null) {
      synchronized (componentLock) {
        if (generatedComponentHolder == null) {
          generatedComponentHolder = new FragmentComponentManager(this);
        }
      }
    }
    return generatedComponentHolder.generatedComponent();
  }
}
