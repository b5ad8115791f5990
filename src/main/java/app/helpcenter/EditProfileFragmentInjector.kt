package app.helpcenter

/** The fragment component's entry for EditProfileFragment; BaseHiltFragment sets its fields. */
interface EditProfileFragmentInjector
