package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.l0_2;

import app.components.ComponentContainer;
import app.di2.ProviderFactories;
import app.events.Utils;
import app.util.ContextFlags;

import com.google.android.material.bottomsheet.l_2;

import dagger.hilt.android.internal.managers.g_2;
import dagger.hilt.android.internal.managers.i;

public abstract class HiltSheetFragmentBase extends l_2 implements ComponentContainer {

    /** Context wrapper handed out by {@link #getContext()}, created lazily. */
    public i componentManager;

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
        i componentManager = this.componentManager;
        // This fails with the message below unless no wrapper exists yet or g_2.b of the existing
        // one is this activity.
        android.support.v4.media.session.a_2.a(componentManager == null || g_2.b(componentManager) == activity,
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
            this.componentManager = new i(context, this);
            this.hasParentContext = ContextFlags.keepDetachedContext(super.getContext());
        }
    }

    public final void inject() {
        if (!injected) {
            // The flag is set first, so repeated attaches inject only once.
            injected = true;
            HiltSheetEntryPoint entryPoint =  (HiltSheetEntryPoint) generatedComponent();
            // Only SearchFilterDialog may extend this class; other subclasses fail this cast.
            SearchFilterDialog searchFilterDialog = (SearchFilterDialog) this;
            // Each fragment instance starts from a new FilterState(0).
            searchFilterDialog.filterState = new FilterState(0);
            searchFilterDialog.primaryOptions = ProviderFactories.providePrimaryOptions();
            searchFilterDialog.secondaryOptions = ProviderFactories.provideSecondaryOptions();
        }
    }

    public final Object componentLock;

    public volatile g_2 componentSupplier;

    @Override
    public final Object generatedComponent() {
        // The volatile field plus the second check under the lock create exactly one g_2.
        if (componentSupplier == null) {
            synchronized (componentLock) {
                if (componentSupplier == null) {
                    componentSupplier = new g_2(this);
                }
            }
        }
        return componentSupplier.c();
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
    public final l0_2 getDefaultViewModelProviderFactory() {
        return Utils.createFragmentComponent(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Clone the inflater so that views are inflated with the wrapped context.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new i(inflater, this));
    }

    {
        // This runs before any constructor body, so the lock exists before first use.
        componentLock = new Object();
    }
}
