/*
 * Declares one empty marker interface per fragment, so a single component object can implement all
 * of them. Because they carry no members, a cast to one only checks the type, and it fails with
 * ClassCastException when that interface is not implemented.
 */
package app.ui.callbacks

/**
 * Hilt injector interfaces of the fragments: the activity's fragment component (app.di2.ActivityComponent)
 * implements them, and BaseHiltFragment casts its generated component to the one named for its id
 * before it sets the fragment's fields itself, so they declare no members.
 */
interface HomeFragmentInjector

interface DiscoverFragmentInjector

interface MatchesFragmentInjector

interface InvitesFragmentInjector

interface RequestedFragmentInjector

interface RecentPassFragmentInjector

interface ChatFragmentInjector

interface MenuFragmentInjector

interface SelectFragmentInjector

interface ViewProfileFragmentInjector

interface EditProfileFragmentInjector

interface PreferencesFragmentInjector
