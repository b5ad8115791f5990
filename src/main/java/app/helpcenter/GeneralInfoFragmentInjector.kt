package app.helpcenter

/** The fragment component's entry for GeneralInfoFragment; BaseHiltFragment sets its fields. */
interface GeneralInfoFragmentInjector
