/*
 * A single function object whose behaviour is chosen by variant, with target and extra holding
 * what each branch needs. Branch 0 fills in navigation options. Branch 1 navigates a back-stack
 * entry and maps the outcome to an entry. Branch 2 settles a FutureCompleter from a finished job,
 * and any other variant runs a task under a lock. Each branch casts value, target and extra to its
 * own types, so the variant must match the objects passed at construction.
 */
package app.navigation

import app.backstack.ViewFinder
import app.coroutines.DeferredResult
import app.futures.FutureCompleter
import app.graph.CrashLogParser
import app.locks.LockOwner
import app.sequences.SequenceBuilders
import app.tasks.Task
import java.io.IOException
import java.util.concurrent.CancellationException

internal class NavActionLambda(
    private val variant: Int,
    private val target: Any?,
    private val extra: Any?,
): (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (variant) {
            // Sets up the navigation options; when the target graph does not contain the
            // current destination's parent, pops up to the graph's start destination
            0 -> {
                val navOptions = value as LikedLockCoroutine
                val animBuilder = AnimBuilder()
                // Both values start at -1 before ANIM runs, so any animation it leaves unset is
                // copied into the options as -1.
                animBuilder.enter = -1
                animBuilder.exit = -1
                ChannelGroupCallback.ANIM.invoke(animBuilder)
                navOptions.options.enterAnim = animBuilder.enter
                navOptions.options.exitAnim = animBuilder.exit
                val destination = target as NavDestination?
                if (destination is NavGraph) {
                    val controller = extra as NavController
                    val hierarchy = SequenceBuilders.generate(destination, ChannelGroupCallback.PARENT)
                    // If no element of the sequence generated from the target graph with PARENT
                    // equals the current destination's parent, the pop-up target becomes the start
                    // destination of the controller's graph.
                    if (hierarchy.none { it == controller.currentDestination?.parent }) {
                        val startDestination =
                            CrashLogParser.startDestination(controller.graph).id
                        navOptions.popUpToId = startDestination
                        val optionsBuilder = FilterFragment()
                        ChannelGroupCallback.POP_UP_TO.invoke(optionsBuilder)
                        // restoreState is read from a fresh builder only after POP_UP_TO has
                        // configured it.
                        navOptions.restoreState = optionsBuilder.restoreState
                    }
                }
                Unit
            }

            // Navigates to the entry's destination and returns the resulting entry, or null
            1 -> {
                val backStackEntry = value as NavBackStackEntry
                val destination = backStackEntry.destination
                if (destination == null) {
                    null
                } else {
                    val outerHandlerGetNavigator =
                        (target as Navigator<NavDestination>)
                    val navigatedDestination = outerHandlerGetNavigator
                        .navigate(destination, backStackEntry.arguments, extra as NavOptions?)
                    // A null result means no navigation happened. The same destination reuses the
                    // given entry. A different destination gets a new entry, built from the
                    // controller's context, lifecycle state and view model, with default arguments
                    // added.
                    when (navigatedDestination) {
                        null -> {
                            null
                        }
                        destination -> {
                            backStackEntry
                        }
                        else -> {
                            val navigator = outerHandlerGetNavigator.state
                            val navigatedDestinationArgs = navigatedDestination
                                .addDefaultArguments(backStackEntry.arguments)
                            val context2 = navigator.controller
                            ViewFinder.createEntry(
                                context2.context,
                                navigatedDestination,
                                navigatedDestinationArgs,
                                context2.hostLifecycleState,
                                context2.viewModel
                            )
                        }
                    }
                }
            }

            // Completes the future with the finished job's result, failure or cancellation
            2 -> {
                val THistory = target as FutureCompleter<Any?>
                val throwable = value as Throwable?
                if (throwable != null) {
                    when (throwable) {
                        is CancellationException -> {
                            // attemptedSetting is set before cancelling, and the future's fields
                            // are cleared only when its delegate accepts cancel(true).
                            THistory.attemptedSetting = true
                            val inputFuture = THistory.future
                            if (inputFuture != null && inputFuture.delegate.cancel(true)) {
                                THistory.tag = null
                                THistory.future = null
                                THistory.cancellationFuture = null
                            }
                        }
                        else -> { THistory.setException( throwable ) }
                    }
                } else {
                    // A null throwable means the job finished normally, so the value is read from
                    // the DeferredResult held in extra.
                    THistory.set( ( extra as DeferredResult).completedValue() )
                }
                Unit
            }

            // Runs the pending task while holding the owner's lock
            else -> {
                // The IOException is only cast and not otherwise used; the task runs synchronized
                // on the lock owner, so it excludes other code synchronized on that object.
                value as IOException
                val lock = target as LockOwner
                val task = extra as Task
                synchronized(lock) {
                    task.run()
                }
                Unit
            }
        }
    }
}
