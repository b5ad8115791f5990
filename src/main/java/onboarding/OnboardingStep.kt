package onboarding

import android.os.Bundle

/**
 * One onboarding step: its title, the check that says whether it is still to be filled in, the
 * child destination that shows it, what a pick on the field selector does, and the selector's
 * arguments.
 */
class OnboardingStep(
    val title: String,
    val stageCheck: () -> Any?,
    val destination: Int,
    val onSelected: ((Int) -> Any?)? = null,
    val arguments: (() -> Any?)? = null
) {
    /** True while the step is still pending. */
    fun check(): Boolean = stageCheck() == true

    /** The destination's arguments, or null for the basic steps. */
    fun navigate(): Bundle? = arguments?.invoke() as Bundle?
}
