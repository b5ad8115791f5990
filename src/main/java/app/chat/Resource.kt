package app.chat

import util.ResourceState

/**
 * Pairs a ResourceState with optional result data. Resource(data, 2) is a Success, Resource(data, n) for
 * any other n is Loading, and Resource(throwable) is an Error.
 */
sealed class Resource<out T>(
    val status: ResourceState,
    val data: T? = null
) {
    val state: ResourceState get() = status

    class Loading<out T>(data: T? = null) : Resource<T>(ResourceState.LOADING, data)
    class Success<out T>(data: T?) : Resource<T>(ResourceState.SUCCESS, data)

    /**
     * The throwable is kept for the caller; data is null.
     */
    class Error<out T>(val throwable: Throwable) : Resource<T>(ResourceState.ERROR, null)

    companion object {
        // A state value of 2 marks a successful result, anything else is still loading
        operator fun <T> invoke(resource: T?, resourceState: Int): Resource<T> =
            when (resourceState) {
                2 -> Success(resource)
                else -> Loading(resource)
            }

        operator fun <T> invoke(throwable: Throwable): Resource<T> = Error(throwable)
    }
}
