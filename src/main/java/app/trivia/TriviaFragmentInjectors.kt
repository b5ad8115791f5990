package app.trivia

/** The fragment component's entry for TriviaAudioCallFragment; BaseHiltFragment injects its fields itself. */
interface TriviaAudioCallFragmentInjector

/** The fragment component's entry for TriviaInviteFragment; BaseHiltFragment injects its fields itself. */
interface TriviaInviteFragmentInjector

