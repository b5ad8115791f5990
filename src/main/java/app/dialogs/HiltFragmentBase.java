/*
 * Dialog fragment base that wires Hilt into a LikedLockDialog. Either onAttach overload creates
 * the fragment's context wrapper and then injects dataStore and appInfo from the singleton
 * component. The component manager behind generatedComponent is built lazily under componentLock.
 * getContext and the layout inflater hand out the wrapped context rather than the raw one.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.chat.AppInfo;
import app.di2.ActivityComponent;
import app.di2.AppComponentImpl;
import app.events.Utils;

import com.brirafen.app.data.dataStore.DataStore;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Base dialog fragment that sets up Hilt injection.
 */
public abstract class HiltFragmentBase extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager<Object> {

    /** Context wrapper handed out by {@link #getContext()}, created lazily. */
    public ContextWrapper componentManager;

    /** Whether getContext() keeps returning the wrapper once the fragment is detached. */
    public boolean hasParentContext;

    /** Set once the fields have been injected. */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper must exist before inject, so that any context lookup during injection sees
        // it.
        ensureComponentManager();
        inject();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The existing wrapper is read before ensureComponentManager runs, because that call would
        // fill a null field.
        ContextWrapper componentManager = this.componentManager;
        // This fails with the message below unless no wrapper exists yet or the activity of the existing
        // one is this activity.
        Preconditions.checkState(componentManager == null || FragmentComponentManager.findActivity(componentManager) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }

    public final void ensureComponentManager() {
        // The wrapper and hasParentContext are set only on the first attach; later attaches reuse
        // both.
        if (this.componentManager == null) {
            // super.getContext() is used because this class's own getContext calls back into this
            // method.
            Context context = super.getContext();
            this.componentManager = FragmentComponentManager.createContextWrapper(context, this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void inject() {
        if (!injected) {
            // The flag is set first, so the two onAttach overloads and repeated attaches inject
            // only once.
            injected = true;
            HiltFragmentEntryPoint entryPoint = (HiltFragmentEntryPoint) generatedComponent();
            // Every subclass must be a LikedLockDialog; any other subclass fails here with a
            // ClassCastException.
            LikedLockDialog dialog = (LikedLockDialog) this;
            AppComponentImpl appComponent = ((ActivityComponent) entryPoint).singletonComponent;
            dialog.dataStore = (DataStore) appComponent.dataStoreProvider.get();
            dialog.appInfo = (AppInfo) appComponent.appInfoProvider.get();
        }
    }

    /**
     * Guards the first creation of componentSupplier; it is assigned in the instance initializer
     * at the end of the class.
     */
    public final Object componentLock;

    public volatile FragmentComponentManager componentSupplier;

    @Override
    public final Object generatedComponent() {
        // The volatile read skips the lock once the manager exists, and the second check under the
        // lock keeps two threads from each creating one.
        if (componentSupplier == null) {
            synchronized (componentLock) {
                if (componentSupplier == null) {
                    componentSupplier = new FragmentComponentManager(this);
                }
            }
        }
        return componentSupplier.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // A detached fragment returns null, like a plain fragment, unless the flag keeps the
        // wrapper in use; otherwise the wrapper is created if needed and returned.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureComponentManager();
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Clone the inflater so that views are inflated with the wrapped context.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    {
        componentLock = new Object();
    }
}
