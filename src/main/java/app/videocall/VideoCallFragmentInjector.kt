package app.videocall

/** The fragment component's entry for VideoCallFragment; BaseHiltFragment injects its fields itself. */
interface VideoCallFragmentInjector

