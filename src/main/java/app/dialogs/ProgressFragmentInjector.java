package app.dialogs;

/**
 * Hilt entry point of the fragment component; the hand-written FragmentC (app.di2.ActivityComponent)
 * implements it, so a Hilt base can cast its generated component to it.
 */
public interface ProgressFragmentInjector {
}
