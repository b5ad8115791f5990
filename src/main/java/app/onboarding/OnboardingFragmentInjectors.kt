package app.onboarding

/** The fragment component's entry for BasicInfoFragment; BaseHiltFragment injects its fields itself. */
interface BasicInfoFragmentInjector

/** The fragment component's entry for OnboardingFragment; BaseHiltFragment injects its fields itself. */
interface OnboardingFragmentInjector

/** The fragment component's entry for PhotoFragment; BaseHiltFragment injects its fields itself. */
interface PhotoFragmentInjector

