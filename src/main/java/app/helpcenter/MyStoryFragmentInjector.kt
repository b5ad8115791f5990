package app.helpcenter

/** The fragment component's entry for MyStoryFragment; BaseHiltFragment sets its fields. */
interface MyStoryFragmentInjector
