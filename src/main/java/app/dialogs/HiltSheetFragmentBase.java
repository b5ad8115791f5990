package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di2.ProviderFactories;
import app.events.Utils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltSheetFragmentBase extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {

    /** Context wrapper handed out by {@link #getContext()}, created lazily. */
    public ContextWrapper componentManager;

    /** Whether getContext() keeps returning the wrapper once the fragment is detached. */
    public boolean hasParentContext;

    /** Set once the fields have been injected. */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        // Both attach overloads build the context wrapper first and then inject. inject reaches
        // the component through this fragment.
        super.onAttach(context);
        ensureComponentManager();
        inject();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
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
        // The wrapper is built only once. hasParentContext comes from the context present at that
        // moment.
        if (this.componentManager == null) {
            Context context = super.getContext();
            this.componentManager = FragmentComponentManager.createContextWrapper(context, this);
            this.hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void inject() {
        if (!injected) {
            // The flag is set first, so repeated attaches inject only once.
            injected = true;
            HiltSheetEntryPoint entryPoint =  (HiltSheetEntryPoint) generatedComponent();
            // Only SearchFilterDialog may extend this class; other subclasses fail this cast.
            SearchFilterDialog searchFilterDialog = (SearchFilterDialog) this;
            // Each fragment instance starts from a new list dialog and new range sheets.
            searchFilterDialog.genericListDialog = new ListDialogFragment();
            searchFilterDialog.ageRangeDialog = ProviderFactories.createPresenter();
            searchFilterDialog.heightDialog = ProviderFactories.createTracker();
        }
    }

    public final Object componentLock;

    public volatile FragmentComponentManager componentSupplier;

    @Override
    public final Object generatedComponent() {
        // The volatile field plus the second check under the lock create exactly one manager.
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
        // Returns null once detached unless hasParentContext; otherwise it is always the wrapper.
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
        // This runs before any constructor body, so the lock exists before first use.
        componentLock = new Object();
    }
}
