/*
 * A no-argument function that starts one of two account requests. When loggingOut is true it
 * starts the repository's logout flow; otherwise it starts the deactivate-account flow. The chosen
 * Flow becomes LiveData and is observed on the fragment's view lifecycle by a
 * HelpCenterResponseObserver, using selector 1 for logout and 2 for deactivate. invoke returns
 * Unit at once, and the outcome is handled later by the observer.
 */
package app.helpcenter;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.brirafen.app.ui.home.menu.HelpCenterFragment;

import app.webview.ObserverAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HelpCenterAccountAction implements Function0 {
    public final HelpCenterFragment helpCenterFragment;
    public final boolean loggingOut;

    public HelpCenterAccountAction(boolean loggingOut, HelpCenterFragment helpCenterFragment) {
        this.loggingOut = loggingOut;
        this.helpCenterFragment = helpCenterFragment;
    }

    @Override
    public final Object invoke() {
        boolean loggingOut = this.loggingOut;
        if (loggingOut) {
                        LiveData logoutResult = FlowLiveDataConversions.asLiveData(this.helpCenterFragment.getHelpCenterViewModel().repository.logout());
                        // Tying observation to the view lifecycle stops delivery once the view is
                        // destroyed. getViewLifecycleOwner throws if the fragment currently has no
                        // view.
                        LifecycleOwner owner = this.helpCenterFragment.getViewLifecycleOwner();
                        // Selector 1 marks this as the logout result; the deactivate branch passes
                        // 2.
                        HelpCenterResponseObserver observer = new HelpCenterResponseObserver(this.helpCenterFragment, 1);

                        // The handler is wrapped in an ObserverAdapter, with selector 18, so
                        // LiveData can call it.
                        logoutResult.observe(owner, new ObserverAdapter(observer, 18));
        } else {
                        LiveData deactivateResult = FlowLiveDataConversions.asLiveData(this.helpCenterFragment.getHelpCenterViewModel().repository.deactivateAccount());
                        LifecycleOwner owner = this.helpCenterFragment.getViewLifecycleOwner();
                        HelpCenterResponseObserver observer = new HelpCenterResponseObserver(this.helpCenterFragment, 2);

                        deactivateResult.observe(owner, new ObserverAdapter(observer, 18));

        }

        return Unit.INSTANCE;
    }
}
