package app.helpcenter

/** The fragment component's entry for PreferencesFragment; BaseHiltFragment sets its fields. */
interface PreferencesFragmentInjector
