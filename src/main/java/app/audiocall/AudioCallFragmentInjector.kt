package app.audiocall

/** The fragment component's entry for AudioCallFragment; BaseHiltFragment injects its fields itself. */
interface AudioCallFragmentInjector

