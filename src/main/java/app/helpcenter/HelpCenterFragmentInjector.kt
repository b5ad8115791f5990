package app.helpcenter

/** The fragment component's entry for HelpCenterFragment; BaseHiltFragment sets its fields. */
interface HelpCenterFragmentInjector
