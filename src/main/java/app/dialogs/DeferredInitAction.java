/*
 * Kotlin no-argument callback that, when invoked, opens the owning search filter dialog's country
 * picker with the given binding and then dismisses the target bottom sheet.
 */
package app.dialogs;

import app.ui.binding.SearchFilterBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredInitAction implements Function0<Unit> {

    public final app.dialogs.SearchFilterDialog owner;
    public final SearchFilterBinding binding;
    public final MessageBottomSheet target;

    /**
     * invoke dereferences owner and target, so both must be non-null when it runs.
     */
    public DeferredInitAction(app.dialogs.SearchFilterDialog owner, SearchFilterBinding binding, MessageBottomSheet target) {
        this.owner = owner; this.binding = binding; this.target = target;
    }

    @Override
    public final Unit invoke() {
        // The country picker is shown before target.dismiss() runs. Kotlin callers expect Unit.INSTANCE
        // back.
        owner.showCountryPicker(binding); target.dismiss(); return Unit.INSTANCE;
    }
}
