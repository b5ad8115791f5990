package app.helpcenter

/** The fragment component's entry for EditAudioPromptFragment; BaseHiltFragment sets its fields. */
interface EditAudioPromptFragmentInjector
