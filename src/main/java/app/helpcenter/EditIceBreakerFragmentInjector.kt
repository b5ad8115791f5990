package app.helpcenter

/** The fragment component's entry for EditIceBreakerFragment; BaseHiltFragment sets its fields. */
interface EditIceBreakerFragmentInjector
