package app.helpcenter

/** The fragment component's entry for RequestedFragment; BaseHiltFragment sets its fields. */
interface RequestedFragmentInjector
