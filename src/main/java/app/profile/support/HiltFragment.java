/*
 * A Hilt fragment base whose variant number picks the layout, the fragment type to inject and the
 * component interface to use. On attach it builds a context wrapper once, then injects fields once
 * from the generated component. getContext returns that wrapper, and onGetLayoutInflater clones
 * the inflater into a component-aware context. generatedComponent creates the component lazily
 * under a lock. For injection, variant 0 is ProfileBanned, 1 BuyExtraNotesFragment, 2
 * BuySubscriptionFragment, 3 PhonePeFragment, and 4 or any other value VerificationFragment.
 */
package app.profile.support;

import com.brirafen.app.R;
import app.chat.AnalyticsManager;
import app.chat.AppInfo;
import app.di2.ActivityComponent;
import app.di2.AppComponentImpl;
import app.dialogs.IconBottomSheet;
import app.dialogs.TwoButtonSheet;
import app.events.Utils;
import app.ui.subscriptions.BuyExtraNotesComponent;
import app.ui.subscriptions.BuySubscriptionComponent;
import app.ui.subscriptions.PhonePeComponent;
import app.ui.verification.VerificationComponent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brirafen.app.data.dataStore.DataStore;
import com.brirafen.app.ui.profileState.ProfileBanned;
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment;
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment;
import com.brirafen.app.ui.subscriptions.PhonePeFragment;
import com.brirafen.app.ui.verification.VerificationFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Must match the concrete subclass, because injectFields casts this to the fragment class for
     * the variant and a mismatch throws ClassCastException. The same number also selects the
     * layout in layoutIdFor.
     */
    public final int variant;
    /**
     * Context wrapper around the host context, created on first need by the initComponentManager
     * methods and reused afterwards; getContext returns it.
     */
    public ContextWrapper componentManager;
    /**
     * Set from FragmentGetContextFix when the wrapper is created; when true, getContext keeps
     * returning the wrapper even while super.getContext() is null.
     */
    public boolean contextAvailable;
    /**
     * Volatile so the unlocked null check in generatedComponent sees a fully published holder.
     */
    public volatile FragmentComponentManager componentHolder;
    public final Object componentLock = new Object();
    /**
     * Set before any injection work starts, so injectFields runs its body at most once per
     * instance even if both onAttach overloads call it, and a failure inside is not retried.
     */
    public boolean injected = false;

    // Layout resource used by each fragment variant.
    private static int layoutIdFor(int variant) {
        // Example: variant 3 gives phone_pe_fragment, while 0 and any value outside 1 to 4 give
        // profile_banned_fragment.
        switch (variant) {
            case 1: return R.layout.buy_extra_notes_fragment;
            case 2: return R.layout.buy_subscription_fragment;
            case 3: return R.layout.phone_pe_fragment;
            case 4: return R.layout.fragment_verification;
            default: return R.layout.profile_banned_fragment;
        }
    }

    public HiltFragment(int variant) {
        // The layout goes to the Fragment constructor before the variant field is assigned, so
        // layoutIdFor works from the argument rather than the field.
        super(layoutIdFor(variant));
        this.variant = variant;
    }

    /**
     * super.onAttach runs first so that super.getContext() is non-null when the wrapper is
     * created; fields are injected after that. Every variant follows this order and differs only
     * in which init method it calls.
     */
    @Override
    public final void onAttach(Context context) {
        switch (variant) {
            case 0:
                super.onAttach(context);
                initComponentManagerA();
                injectFields();
                break;
            case 1:
                super.onAttach(context);
                initComponentManagerB();
                injectFields();
                break;
            case 2:
                super.onAttach(context);
                initComponentManagerC();
                injectFields();
                break;
            case 3:
                super.onAttach(context);
                initComponentManagerE();
                injectFields();
                break;
            default:
                super.onAttach(context);
                initComponentManagerD();
                injectFields();
                break;
        }
    }

    /**
     * Besides the steps of the Context overload, this checks that any already-built wrapper
     * belongs to the same activity, and throws IllegalStateException if the fragment is reattached
     * to a different one.
     */
    @Override
    public final void onAttach(Activity activity) {
        switch (variant) {
            case 0:
                super.onAttach(activity);
                // m is null on first attach, which always passes the check.
                ContextWrapper m = componentManager;
                Preconditions.checkState(
                        m == null || FragmentComponentManager.findActivity(m) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initComponentManagerA();
                injectFields();
                break;
            case 1:
                super.onAttach(activity);
                m = componentManager;
                Preconditions.checkState(
                        m == null || FragmentComponentManager.findActivity(m) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initComponentManagerB();
                injectFields();
                break;
            case 2:
                super.onAttach(activity);
                m = componentManager;
                Preconditions.checkState(
                        m == null || FragmentComponentManager.findActivity(m) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initComponentManagerC();
                injectFields();
                break;
            case 3:
                super.onAttach(activity);
                m = componentManager;
                Preconditions.checkState(
                        m == null || FragmentComponentManager.findActivity(m) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initComponentManagerE();
                injectFields();
                break;
            default:
                super.onAttach(activity);
                m = componentManager;
                Preconditions.checkState(
                        m == null || FragmentComponentManager.findActivity(m) == activity,
                        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initComponentManagerD();
                injectFields();
                break;
        }
    }

    /**
     * Clones the framework inflater into a new context wrapper built from that inflater and this
     * fragment, so views inflated here see the component-aware context; each variant does the
     * same.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        switch (variant) {
            case 0: {
                LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
                return superInflater.cloneInContext(
                        FragmentComponentManager.createContextWrapper(superInflater, this));
            }
            case 1: {
                LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
                return superInflater.cloneInContext(
                        FragmentComponentManager.createContextWrapper(superInflater, this));
            }
            case 2: {
                LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
                return superInflater.cloneInContext(
                        FragmentComponentManager.createContextWrapper(superInflater, this));
            }
            case 3: {
                LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
                return superInflater.cloneInContext(
                        FragmentComponentManager.createContextWrapper(superInflater, this));
            }
            default: {
                LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
                return superInflater.cloneInContext(
                        FragmentComponentManager.createContextWrapper(superInflater, this));
            }
        }
    }

    /**
     * Returns null before attach unless contextAvailable is true; otherwise it makes sure the
     * wrapper exists and returns it. After detach, the old wrapper is still returned when
     * contextAvailable was set.
     */
    @Override
    public final Context getContext() {
        switch (variant) {
            case 0: {
                if (super.getContext() == null && !contextAvailable) {
                    return null;
                }
                initComponentManagerA();
                return componentManager;
            }
            case 1: {
                if (super.getContext() == null && !contextAvailable) {
                    return null;
                }
                initComponentManagerB();
                return componentManager;
            }
            case 2: {
                if (super.getContext() == null && !contextAvailable) {
                    return null;
                }
                initComponentManagerC();
                return componentManager;
            }
            case 3: {
                if (super.getContext() == null && !contextAvailable) {
                    return null;
                }
                initComponentManagerE();
                return componentManager;
            }
            default: {
                if (super.getContext() == null && !contextAvailable) {
                    return null;
                }
                initComponentManagerD();
                return componentManager;
            }
        }
    }

    /**
     * Passes the superclass factory and this fragment to Utils.createFragmentComponent and returns
     * that result; all variants behave alike.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (variant) {
            case 0:
                return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
            case 1:
                return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
            case 2:
                return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
            case 3:
                return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
            default:
                return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
        }
    }

    /**
     * Only the first call creates the wrapper and computes contextAvailable; later calls change
     * nothing, even if super.getContext() has since changed. The other four init methods repeat
     * this body.
     */
    public void initComponentManagerA() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void initComponentManagerB() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void initComponentManagerC() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void initComponentManagerD() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void initComponentManagerE() {
        if (componentManager == null) {
            componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the holder exists, and the
     * locked recheck keeps two threads from both creating one. Variant 3 goes through
     * lazyComponent, which does the same steps.
     */
    @Override
    public final Object generatedComponent() {
        switch (variant) {
            case 0:
            case 1:
            case 2:
            default:
                if (componentHolder == null) {
                    synchronized (componentLock) {
                        if (componentHolder == null) {
                            componentHolder = new FragmentComponentManager(this);
                        }
                    }
                }
                // This result is what injectFields casts to each variant's component interface.
                return componentHolder.generatedComponent();
            case 3:
                return lazyComponent();
        }
    }

    /**
     * Same double-checked creation as generatedComponent, reached only for variant 3, using the
     * same holder and lock.
     */
    private Object lazyComponent() {
        if (componentHolder == null) {
            synchronized (componentLock) {
                if (componentHolder == null) {
                    componentHolder = new FragmentComponentManager(this);
                }
            }
        }
        return componentHolder.generatedComponent();
    }

    /**
     * Each branch casts the generated component to the variant's component interface and to
     * ActivityComponent, then copies objects from the providers on its singletonComponent into the
     * fragment's fields.
     */
    public final void injectFields() {
        switch (variant) {
            case 0:
                if (!injected) {
                    injected = true;
                    ProfileBannedComponent entryPoint = (ProfileBannedComponent) generatedComponent();
                    ProfileBanned frag = (ProfileBanned) this;
                    ActivityComponent activityComponent = (ActivityComponent) entryPoint;
                    AppComponentImpl appComponent = activityComponent.singletonComponent;
                    frag.appInfo = (AppInfo) appComponent.appInfoProvider.get();
                    frag.dataStore = (DataStore) appComponent.dataStoreProvider.get();
                }
                break;
            case 1:
                if (!injected) {
                    injected = true;
                    BuyExtraNotesComponent entryPoint = (BuyExtraNotesComponent) generatedComponent();
                    BuyExtraNotesFragment frag = (BuyExtraNotesFragment) this;
                    ActivityComponent activityComponent = (ActivityComponent) entryPoint;
                    frag.eventLogger = (AnalyticsManager) activityComponent.singletonComponent.eventLoggerProvider.get();
                }
                break;
            case 2:
                if (!injected) {
                    injected = true;
                    BuySubscriptionComponent entryPoint = (BuySubscriptionComponent) generatedComponent();
                    BuySubscriptionFragment frag = (BuySubscriptionFragment) this;
                    ActivityComponent activityComponent = (ActivityComponent) entryPoint;
                    frag.eventLogger = (AnalyticsManager) activityComponent.singletonComponent.eventLoggerProvider.get();
                }
                break;
            case 3:
                if (!injected) {
                    injected = true;
                    PhonePeComponent entryPoint = (PhonePeComponent) generatedComponent();
                    PhonePeFragment frag = (PhonePeFragment) this;
                    ActivityComponent activityComponent = (ActivityComponent) entryPoint;
                    frag.eventLogger = (AnalyticsManager) activityComponent.singletonComponent.eventLoggerProvider.get();
                    // Variant 3 also gets fresh bottom-sheet instances here, built directly rather
                    // than from a provider, so each injection makes new ones.
                    frag.cancelTransactionBottomSheetDialog = new TwoButtonSheet();
                    frag.openUpiAppBottomSheetDialog = new IconBottomSheet();
                }
                break;
            default:
                if (!injected) {
                    injected = true;
                    VerificationComponent entryPoint = (VerificationComponent) generatedComponent();
                    VerificationFragment frag = (VerificationFragment) this;
                    ActivityComponent activityComponent = (ActivityComponent) entryPoint;
                    AppComponentImpl appComponent = activityComponent.singletonComponent;
                    // The default branch, used for variant 4 and above, injects dataStore and
                    // eventLogger.
                    frag.dataStore = (DataStore) appComponent.dataStoreProvider.get();
                    frag.eventLogger = (AnalyticsManager) appComponent.eventLoggerProvider.get();
                }
                break;
        }
    }
}
