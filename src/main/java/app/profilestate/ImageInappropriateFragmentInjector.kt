package app.profilestate

/** The fragment component's entry for ImageInappropriateFragment; BaseHiltFragment injects its fields itself. */
interface ImageInappropriateFragmentInjector

