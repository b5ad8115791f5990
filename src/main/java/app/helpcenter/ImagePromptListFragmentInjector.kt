package app.helpcenter

/** The fragment component's entry for ImagePromptListFragment; BaseHiltFragment sets its fields. */
interface ImagePromptListFragmentInjector
