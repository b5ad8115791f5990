package app.helpcenter

/** The fragment component's entry for DeleteAccountFragment; BaseHiltFragment sets its fields. */
interface DeleteAccountFragmentInjector
