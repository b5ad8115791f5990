/*
 * Supplies Hilt with view-model providers and builds Repository instances. Thirty-six
 * ProviderSwitch objects, numbered 0 to 35 at level 1, are chosen by index through a key map
 * whenever Hilt asks for its view-model map. createRepository reads the app info, analytics
 * manager and data store from the parent component's cached providers. It creates two independent
 * Retrofit clients through createRetrofit and loads the stored token synchronously before the
 * authorised service is created. It then adds a plain Retrofit for downloads, and every call
 * returns a new Repository with new clients.
 */
package app.di2

import app.chat.AnalyticsManager
import app.chat.AppInfo
import com.brirafen.app.data.Repository
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.DownloaderService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.dataStore.DataStore
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * appComponent is kept so createRepository can reach the application-wide providers and
 * createRetrofit.
 */
class RepositoryComponentImpl(
    val appComponent: AppComponentImpl,
    activityRetainedComponent: ActivityRetainedComponent,
) : dagger.hilt.android.components.ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

    /**
     * These switches are not wrapped in DoubleCheck as the parent's are, so this component adds no
     * caching around them.
     */
    val providerB = ProviderSwitch(this, 0, 1)
    val providerC = ProviderSwitch(this, 1, 1)
    val providerD = ProviderSwitch(this, 2, 1)
    val providerE = ProviderSwitch(this, 3, 1)
    val providerF = ProviderSwitch(this, 4, 1)
    val providerG = ProviderSwitch(this, 5, 1)
    val providerH = ProviderSwitch(this, 6, 1)
    val providerI = ProviderSwitch(this, 7, 1)
    val providerJ = ProviderSwitch(this, 8, 1)
    val providerK = ProviderSwitch(this, 9, 1)
    val providerL = ProviderSwitch(this, 10, 1)
    val providerM = ProviderSwitch(this, 11, 1)
    val providerN = ProviderSwitch(this, 12, 1)
    val providerO = ProviderSwitch(this, 13, 1)
    val providerP = ProviderSwitch(this, 14, 1)
    val providerQ = ProviderSwitch(this, 15, 1)
    val providerR = ProviderSwitch(this, 16, 1)
    val providerS = ProviderSwitch(this, 17, 1)
    val providerT = ProviderSwitch(this, 18, 1)
    val providerU = ProviderSwitch(this, 19, 1)
    val providerV = ProviderSwitch(this, 20, 1)
    val providerW = ProviderSwitch(this, 21, 1)
    val providerX = ProviderSwitch(this, 22, 1)
    val providerY = ProviderSwitch(this, 23, 1)
    val providerZ = ProviderSwitch(this, 24, 1)
    val providerAA = ProviderSwitch(this, 25, 1)
    val providerAB = ProviderSwitch(this, 26, 1)
    val providerAC = ProviderSwitch(this, 27, 1)
    val providerAD = ProviderSwitch(this, 28, 1)
    val providerAE = ProviderSwitch(this, 29, 1)
    val providerAF = ProviderSwitch(this, 30, 1)
    val providerAG = ProviderSwitch(this, 31, 1)
    val providerAH = ProviderSwitch(this, 32, 1)
    val providerAI = ProviderSwitch(this, 33, 1)
    val providerAJ = ProviderSwitch(this, 34, 1)
    val providerAK = ProviderSwitch(this, 35, 1)

    /** Hilt's view-model key set, with each class's index into the providers above (set by its builder). */
    var viewModelKeys: Map<Class<*>, Boolean> = emptyMap()

    /**
     * This getter builds a new list on every access, and list position matches the first
     * ProviderSwitch argument: providerB is at 0 and providerAK at 35. An index above 35 makes
     * providers[i] throw.
     */
    private val providers get() = listOf(providerB, providerC, providerD, providerE, providerF, providerG, providerH, providerI, providerJ, providerK, providerL, providerM, providerN, providerO, providerP, providerQ, providerR, providerS, providerT, providerU, providerV, providerW, providerX, providerY, providerZ, providerAA, providerAB, providerAC, providerAD, providerAE, providerAF, providerAG, providerAH, providerAI, providerAJ, providerAK)

    /**
     * The cast succeeds only after the builder has replaced the default emptyMap() with a
     * ComponentBuilders.ViewModelKeys, so that has to happen before Hilt reads the map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
        (viewModelKeys as ComponentBuilders.ViewModelKeys).index.mapValues { (_, i) -> providers[i] as Provider<ViewModel> }

    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    companion object{
        // Blocks the calling thread while the token loads, because runBlocking waits for
        // loadAuthToken to finish.
        @JvmStatic
        fun createRepository(component: RepositoryComponentImpl):Repository {
            val appComponent = component.appComponent
            val appInfo = appComponent.appInfoProvider.get() as AppInfo
            val eventLogger = appComponent.eventLoggerProvider.get() as AnalyticsManager
            val unAuthorisedRetrofit = appComponent.createRetrofit()

            val unAuthorisedAppService =
                unAuthorisedRetrofit.create(UnAuthorisedRestApiService::class.java) as UnAuthorisedRestApiService

            val dataStore = appComponent.dataStoreProvider.get() as DataStore

            // This second createRetrofit call builds a client separate from the unauthorised one,
            // with the same interceptors, timeouts and pin.
            val authorisedRetrofit = appComponent.createRetrofit()

            // Load the stored token before the authorised service is used, each time a repository is
            // created. It replaces the held token in one step: requests other screens send meanwhile
            // never go out without it (a request without a token gets 401, which signs the user out).
            runBlocking { loadAuthToken(dataStore) }

            val authorisedAppService =
                authorisedRetrofit.create(AuthorisedRestApiService::class.java) as AuthorisedRestApiService

            // No client is set here, so Retrofit uses a default OkHttpClient without the
            // interceptors, timeouts or certificate pinner configured in createRetrofit.
            val retrofitDownloader = Retrofit.Builder().apply {
                // The base URL property is read again at this point, so the downloader targets the
                // same host as the other services unless the property changed in between.
                baseUrl(AppComponentImpl.apiBaseUrl)
                addConverterFactory(GsonConverterFactory.create(Gson()))
            }.build()

            val downloaderService = retrofitDownloader.create(DownloaderService::class.java) as DownloaderService

            // The data store is used above only to load the token and is not passed to the
            // Repository.
            val repository = Repository(
                appInfo,
                eventLogger,
                unAuthorisedAppService,
                authorisedAppService,
                downloaderService,
            )
            return repository
        }
    }
}
