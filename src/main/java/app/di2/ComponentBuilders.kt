/*
 * Builds the Hilt component chain by hand. Each builder keeps the parent components it was created
 * with, and its build() constructs the next component from them. Every setter Hilt calls before
 * build returns the builder itself and keeps nothing, so the built components never see the
 * saved-state holder, activity, fragment, handle or lifecycle. Only the view-model builder carries
 * extra data: the key map, which viewModelKeys builds by loading classes by name and which build
 * hands to the new RepositoryComponentImpl.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder

/**
 * Hilt's component builders for the hand-written graph of app.di2: SingletonC (AppComponentImpl)
 * -> ActivityRetainedC (ActivityRetainedComponent) -> ActivityC (ViewModelComponent) -> FragmentC
 * (ActivityComponent), and ViewModelC (RepositoryComponentImpl) under the retained component.
 */
object ComponentBuilders {

    /**
     * Each build creates a new retained component over the same singleton, so separate builds
     * never share retained state.
     */
    class Retained(private val singleton: AppComponentImpl) : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = this
        override fun build(): dagger.hilt.android.components.ActivityRetainedComponent = ActivityRetainedComponent(singleton)
    }

    class Activity(
        private val singleton: AppComponentImpl,
        private val retained: ActivityRetainedComponent,
    ) : ActivityComponentBuilder {
        override fun activity(activity: android.app.Activity): ActivityComponentBuilder = this
        override fun build(): dagger.hilt.android.components.ActivityComponent = ViewModelComponent(singleton, retained)
    }

    class Fragment(
        private val singleton: AppComponentImpl,
        private val activityComponent: ViewModelComponent,
    ) : FragmentComponentBuilder {
        override fun fragment(fragment: androidx.fragment.app.Fragment): FragmentComponentBuilder = this
        override fun build(): FragmentComponent = ActivityComponent(singleton, activityComponent)
    }

    class ViewModel(
        private val singleton: AppComponentImpl,
        private val retained: ActivityRetainedComponent,
        private val keys: Map<Class<*>, Boolean>,
    ) : ViewModelComponentBuilder {
        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = this
        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this
        /**
         * The keys are assigned through also, after construction, so they are not yet set while
         * the component's constructor runs.
         */
        override fun build(): dagger.hilt.android.components.ViewModelComponent =
            RepositoryComponentImpl(singleton, retained).also { it.viewModelKeys = keys }
    }

    /** Hilt's view-model key set; index gives each class its ProviderSwitch index. */
    class ViewModelKeys : LinkedHashMap<Class<*>, Boolean>() {
        /**
         * The index is filled together with the map entries, so every class present in the map
         * also has an index.
         */
        val index = HashMap<Class<*>, Int>()
    }

    /**
     * The key set from the class names in ProviderSwitch's index order. A view model left out of
     * the build is skipped; the others keep their index.
     */
    @JvmStatic
    fun viewModelKeys(
        a: String, b: String, c: String, d: String, e: String, f: String, rest: Array<String>,
    ): Map<Class<*>, Boolean> {
        val keys = ViewModelKeys()
        (listOf(a, b, c, d, e, f) + rest).forEachIndexed { i, name ->
            val cls = try { Class.forName(name) } catch (e: ClassNotFoundException) { null }
            // Example: if the second name cannot be loaded, the map holds the other classes, and
            // the third class still gets index 2, not 1.
            if (cls != null) {
                keys[cls] = true
                keys.index[cls] = i
            }
        }
        // The map is a LinkedHashMap, so iterating it follows the order of the names that loaded.
        return keys
    }
}
