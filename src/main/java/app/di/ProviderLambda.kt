/*
 * Produces, on demand, one of two kinds of value chosen by an integer tag: a data store file
 * location, or a view model factory for one of many screen fragments. Each instance holds the tag
 * and two untyped references, and invoke() casts those references to the types that tag expects.
 * The code that builds an instance must therefore pair each tag with matching objects, or a
 * ClassCastException surfaces only when the function is called. As a zero-argument function it can
 * be passed wherever a () -> Any supplier is accepted, so nothing is resolved until it is invoked.
 */
package app.di

import android.content.Context
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.p0_2
import app.ui.callbacks.DiscoverFragment
import app.ui.callbacks.InvitesFragment
import app.ui.callbacks.MatchesFragment
import app.ui.callbacks.MenuFragment
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.home.audiocall.AudioCallFragment
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import com.brirafen.app.ui.home.menu.EditIceBreakerFragment
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.home.menu.GeneralInfoFragment
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment
import com.brirafen.app.ui.home.menu.MyStoryFragment
import com.brirafen.app.ui.home.menu.PreferencesFragment
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import com.brirafen.app.ui.home.menu.SafetyTipsFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.home.trivia.TriviaInviteFragment
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import com.brirafen.app.ui.onBoarding.PhotoFragment
import common.LazyHolder
import java.io.File
import kotlin.jvm.internal.Lambda
import util.StringFormatter

/**
 * Shared lambda body: kind 0 resolves a preferences data store file,
 * every other kind resolves a fragment's view model factory.
 */
class ProviderLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val source: Any,
) : Lambda<Any>(0), () -> Any {
    /**
     * Nothing is cached here, so every call builds a new File for kind 0 and reads the holder's
     * value again for the factory kinds.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            // For kind 0, target must be a Context. Going through its application context ties the
            // path to the application's files directory rather than to whichever component
            // supplied the context.
            val context = target as Context
            // For kind 0, source must be a PreferencesDelegate, and only its name is read. Names
            // are not checked, so two delegates with the same name resolve to the same file.
            val name = (source as PreferencesDelegate).name
            // For example, a name of settings gives settings.preferences_pb.
            val fileName = "$name.preferences_pb"
            // The relative part is produced by StringFormatter.concat from the datastore/ prefix
            // and the file name, then resolved under filesDir. This only describes a path; it does
            // not create the directory or the file.
            File(context.applicationContext.filesDir, StringFormatter.concat("datastore/", fileName))
        }
        // Kinds 1 through 28 share one lookup and differ only in the fragment type used as the
        // fallback. The owner taken from source is preferred, and target's own default factory is
        // used only when that owner does not implement HasDefaultViewModelProviderFactory.
        1 -> {
            // The holder's value is read and cast before target is touched. A value that is not a
            // p0_2 throws here, even if the fallback would have worked.
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as ChatFragment).defaultViewModelProviderFactory
        }
        // Kind 2 falls back to DiscoverFragment. A target of the wrong type throws only when the
        // fallback branch is actually reached, not while the owner supplies a factory.
        2 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as DiscoverFragment).defaultViewModelProviderFactory
        }
        3 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as HomeFragment).defaultViewModelProviderFactory
        }
        4 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as InvitesFragment).defaultViewModelProviderFactory
        }
        5 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as MatchesFragment).defaultViewModelProviderFactory
        }
        6 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as MenuFragment).defaultViewModelProviderFactory
        }
        7 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as ViewProfileFragment).defaultViewModelProviderFactory
        }
        // Kind 8 falls back to AudioCallFragment, with the same order: try the owner first, then
        // cast target.
        8 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as AudioCallFragment).defaultViewModelProviderFactory
        }
        9 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as DeleteAccountFragment).defaultViewModelProviderFactory
        }
        10 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as EditAudioPromptFragment).defaultViewModelProviderFactory
        }
        11 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as EditIceBreakerFragment).defaultViewModelProviderFactory
        }
        12 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as EditProfileFragment).defaultViewModelProviderFactory
        }
        13 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as GeneralInfoFragment).defaultViewModelProviderFactory
        }
        14 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as HelpCenterFragment).defaultViewModelProviderFactory
        }
        // Kind 15 falls back to ManageSubscriptionFragment. The elvis operator also takes this
        // path when the owner's factory property is null.
        15 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as ManageSubscriptionFragment).defaultViewModelProviderFactory
        }
        16 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as MyStoryFragment).defaultViewModelProviderFactory
        }
        17 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as PreferencesFragment).defaultViewModelProviderFactory
        }
        18 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as RecentPassFragment).defaultViewModelProviderFactory
        }
        19 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as RequestedFragment).defaultViewModelProviderFactory
        }
        20 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as SafetyTipsFragment).defaultViewModelProviderFactory
        }
        21 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as TriviaAudioCallFragment).defaultViewModelProviderFactory
        }
        22 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as TriviaInviteFragment).defaultViewModelProviderFactory
        }
        23 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as VideoCallFragment).defaultViewModelProviderFactory
        }
        24 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as LoginFragment).defaultViewModelProviderFactory
        }
        // Kind 25 pairs with OtpFragment. Each kind number is fixed to one fragment class, so
        // reusing a number for a different fragment fails with a cast error only when the fallback
        // runs.
        25 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as OtpFragment).defaultViewModelProviderFactory
        }
        26 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as PhoneNumberFragment).defaultViewModelProviderFactory
        }
        27 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as BasicInfoFragment).defaultViewModelProviderFactory
        }
        28 -> {
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: (target as OnboardingFragment).defaultViewModelProviderFactory
        }
        else -> {
            // Every kind not matched above lands here, including 29, negative numbers and anything
            // larger. A mistyped tag is not rejected: it is treated as a PhotoFragment lookup and
            // fails only if target is not a PhotoFragment and the fallback is needed.
            val owner = (source as LazyHolder).value as p0_2
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (target as PhotoFragment).defaultViewModelProviderFactory
        }
    }
}
