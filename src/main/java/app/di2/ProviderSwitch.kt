/*
 * Supplies dependency-injection objects through javax.inject.Provider, choosing what to build
 * first by providerId and then by index. providerId 0 works against AppComponentImpl and builds
 * application-wide pieces: a DataStore over the application context, an AnalyticsManager linked to
 * the DataStore provider, an AppInfo fed by the event-logger provider, and a silent
 * HttpLoggingInterceptor. Every other providerId works against RepositoryComponentImpl and builds
 * one of 36 view models, most of them constructed with the result of
 * RepositoryComponentImpl.createRepository. Nothing is cached here: each get() constructs a new
 * object, and an unknown index throws AssertionError.
 */
package app.di2

import app.chat.AnalyticsManager
import app.chat.AppInfo
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.Profile
import com.brirafen.app.ui.home.audiocall.AudioCallViewModel
import com.brirafen.app.ui.home.trivia.TriviaAudioCallViewModel
import com.brirafen.app.ui.home.videocall.VideoCallViewModel
import com.brirafen.app.viewmodels.AudioViewModel
import com.brirafen.app.viewmodels.BuyExtraNotesViewModel
import com.brirafen.app.viewmodels.BuySubscriptionViewModel
import com.brirafen.app.viewmodels.ChatViewModel
import com.brirafen.app.viewmodels.DeactivateAccountViewModel
import com.brirafen.app.viewmodels.DeleteAccountViewModel
import com.brirafen.app.viewmodels.DiscoverViewModel
import com.brirafen.app.viewmodels.EditProfileViewModel
import com.brirafen.app.viewmodels.GeneralInfoFragmentViewModel
import com.brirafen.app.viewmodels.HelpCenterViewModel
import com.brirafen.app.viewmodels.HomeFragmentViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ImageInappropriateViewModel
import com.brirafen.app.viewmodels.ImagesViewModel
import com.brirafen.app.viewmodels.InvitesViewModel
import com.brirafen.app.viewmodels.LoginViewModel
import com.brirafen.app.viewmodels.ManageSubViewModel
import com.brirafen.app.viewmodels.MatchesViewModel
import com.brirafen.app.viewmodels.MenuViewModel
import com.brirafen.app.viewmodels.OnboardingViewModel
import com.brirafen.app.viewmodels.OtpViewModel
import com.brirafen.app.viewmodels.PhoneNumberViewModel
import com.brirafen.app.viewmodels.PhonePeViewModel
import com.brirafen.app.viewmodels.PreferencesViewModel
import com.brirafen.app.viewmodels.RecentPassViewModel
import com.brirafen.app.viewmodels.ReportAccountViewModel
import com.brirafen.app.viewmodels.RequestedViewModel
import com.brirafen.app.viewmodels.SafetyTipsViewModel
import com.brirafen.app.viewmodels.SelectViewModel
import com.brirafen.app.viewmodels.SelfieVerifyDialogViewModel
import com.brirafen.app.viewmodels.SplashActivityViewModel
import com.brirafen.app.viewmodels.TriviaInviteViewModel
import com.brirafen.app.viewmodels.ViewProfileViewModel
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import okhttp3.logging.HttpLoggingInterceptor

/**
 * component must be an AppComponentImpl when providerId is 0 and a RepositoryComponentImpl
 * otherwise. index picks the object within that group, from 0 to 3 for the first and from 0 to 35
 * for the second.
 */
class ProviderSwitch(
    private val component: GeneratedComponent,
    private val index: Int,
    private val providerId: Int
) : Provider<Any> {
    /**
     * For example, ProviderSwitch(c, 12, 1).get() falls to the else branch, and index 12 yields a
     * HomeViewModel. ProviderSwitch(c, 3, 0).get() yields a logging interceptor.
     */
    override fun get(): Any =
        when (providerId) {
            // Only providerId 0 has its own branch; 1, 2 or any other number all reach the
            // view-model branch below.
            0 -> {
                when (index) {
                    // The Hilt factory's provideContext returns the context held by the component,
                    // and the DataStore is built over it.
                    0 -> DataStore(ApplicationContextModule_ProvideContextFactory.provideContext((component as AppComponentImpl).context))
                    1 -> {
                        // The dataStore field is assigned after construction from
                        // dataStoreProvider, so this AnalyticsManager gets whatever DataStore that
                        // provider returns, not a new one built here.
                        val ctx1 = ApplicationContextModule_ProvideContextFactory.provideContext((component as AppComponentImpl).context)
                        val analyticsManager1 = AnalyticsManager(ctx1)
                        analyticsManager1.dataStore =
                            (component as AppComponentImpl).dataStoreProvider.get() as DataStore
                        analyticsManager1
                    }
                    2 -> {
                        val ctx2 = ApplicationContextModule_ProvideContextFactory.provideContext((component as AppComponentImpl).context)
                        // eventLoggerProvider must return an AnalyticsManager, or the cast throws
                        // ClassCastException before AppInfo is built.
                        val analyticsManager2 =
                            (component as AppComponentImpl).eventLoggerProvider.get() as AnalyticsManager
                        AppInfo(ctx2, analyticsManager2)
                    }
                    3 -> {
                        val analyticsManager3 = HttpLoggingInterceptor()
                        // Level NONE makes the interceptor pass traffic through without logging
                        // request or response lines, headers or bodies.
                        analyticsManager3.level = HttpLoggingInterceptor.Level.NONE
                        analyticsManager3
                    }
                    else -> throw AssertionError(index)
                }
            }
            else -> {
                // This cast runs before index is checked, so a mismatched component throws
                // ClassCastException even for an index outside 0 to 35.
                val repositoryComponentImpl = component as RepositoryComponentImpl
                // Indices follow the alphabetical order of the view models' simple class names,
                // from AudioCallViewModel at 0 to ViewProfileViewModel at 35. Inserting a view
                // model in the middle shifts every later index, and any code that constructs
                // ProviderSwitch with these numbers has to change with it.
                when (index) {
                    // AudioCallViewModel comes from ui.home.audiocall. The trivia class at 32
                    // comes from ui.home.trivia, so the two are separate types.
                    0 -> AudioCallViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    1 -> {
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                        AudioViewModel()
                    }
                    // Each case passes the result of its own createRepository call, made once per
                    // get(), straight into the constructor.
                    2 -> BuyExtraNotesViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    3 -> BuySubscriptionViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    4 -> ChatViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    5 -> {
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                        DeactivateAccountViewModel()
                    }
                    6 -> DeleteAccountViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    7 -> DiscoverViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    8 -> EditProfileViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    9 -> GeneralInfoFragmentViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    10 -> HelpCenterViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // HomeFragmentViewModel (11) sorts before HomeViewModel (12) because 'F'
                    // precedes 'V' after the shared "Home".
                    11 -> HomeFragmentViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // HomeViewModel also receives a placeholder Profile, with every field at its
                    // default.
                    12 -> HomeViewModel(
                        Profile(),
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // ImageInappropriateViewModel (13) sorts before ImagesViewModel (14) because
                    // the names first differ at 'I' versus 's', and uppercase sorts first in
                    // character order.
                    13 -> ImageInappropriateViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    14 -> ImagesViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    15 -> InvitesViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    16 -> LoginViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // ManageSubViewModel (17) sorts before MatchesViewModel (18) at the third
                    // letter, where 'n' precedes 't'.
                    17 -> ManageSubViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    18 -> MatchesViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    19 -> MenuViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    20 -> OnboardingViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    21 -> OtpViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // PhoneNumberViewModel (22) sorts before PhonePeViewModel (23) because the
                    // names first differ at 'N' versus 'P'.
                    22 -> PhoneNumberViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    23 -> PhonePeViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    24 -> PreferencesViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    25 -> RecentPassViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // ReportAccountViewModel (26) sorts before RequestedViewModel (27) at the
                    // third letter, where 'p' precedes 'q'.
                    26 -> ReportAccountViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    27 -> RequestedViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    28 -> SafetyTipsViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // SelectViewModel (29) sorts before SelfieVerifyDialogViewModel (30) at the
                    // fourth letter, where 'e' precedes 'f'.
                    29 -> SelectViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    30 -> SelfieVerifyDialogViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    31 -> SplashActivityViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // TriviaAudioCallViewModel sorts before TriviaInviteViewModel because 'A'
                    // precedes 'I' after the shared "Trivia".
                    32 -> TriviaAudioCallViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    33 -> TriviaInviteViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // VideoCallViewModel lives in ui.home.videocall rather than the viewmodels
                    // package. The order still uses only the simple name, so "Vid" puts it at 34,
                    // just before "Vie".
                    34 -> VideoCallViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    // 35 is the highest index; a larger or negative index reaches the else branch,
                    // which throws AssertionError carrying that index.
                    35 -> ViewProfileViewModel(
                        RepositoryComponentImpl.createRepository(
                            component as RepositoryComponentImpl
                        )
                    )
                    else -> throw AssertionError(index)
                }
            }
        }
}
