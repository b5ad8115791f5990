package app.ui.splash

/** The fragment component's entry for SplashScreenFragment, which has no injected fields. */
interface SplashFragmentInjector
