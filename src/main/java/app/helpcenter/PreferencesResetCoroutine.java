package app.helpcenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.brirafen.app.ui.home.menu.PreferencesFragment;
import com.brirafen.app.viewmodels.PreferencesViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.webview.ObserverAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that resets preferences. It fetches the reset flow from the preferences view
 * model's repository, converts it to LiveData, and observes it on the fragment's view lifecycle
 * with a PreferencesResultHandler using selector 3. create makes a new instance per start carrying
 * the same fragment, and invoke chains create and invokeSuspend. invokeSuspend registers the
 * observer and returns Unit without suspending.
 */
public final class PreferencesResetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PreferencesFragment fragment;
    public PreferencesResetCoroutine(PreferencesFragment f, Continuation continuation) {
        // Arity 2 matches the scope and continuation parameters of Function2.
        super(2, continuation);
        fragment = f;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return (Continuation)(new PreferencesResetCoroutine(fragment, continuation));
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // The first argument is cast to CoroutineScope, so any other type throws
        // ClassCastException before the body runs.
        return ((PreferencesResetCoroutine)this.create((CoroutineScope)value, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failed Result, this rethrows before any request
        // starts.
        ResultKt.throwOnFailure(result);
        LiveData resetResult = androidx.lifecycle.FlowLiveDataConversions.asLiveData(((PreferencesViewModel)fragment.getPreferencesViewModel()).getRepository().resetPreferences());
        LifecycleOwner owner = fragment.getViewLifecycleOwner();
        PreferencesResultHandler handler = new PreferencesResultHandler(fragment, 3);
        // Results arrive later through the handler, which is wrapped with selector 21 as a
        // LiveData observer.
        resetResult.observe(owner, new ObserverAdapter(handler, 21));
        return Unit.INSTANCE;
    }
}
