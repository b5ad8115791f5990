package app.chat

/**
 * Pairs a NavDestination state with optional result data.
 */
class Resource(
    val state: NavDestination,
    val data: Any? = null
) {
    // A state value of 2 marks a successful result, anything else is still loading
    constructor(resource: Any?, resourceState: Int) : this(
        when (resourceState) {
            2 -> NavDestination.SUCCESS
            else -> NavDestination.LOADING
        }, resource
    )

    /**
     * The throwable itself is not kept; data is null.
     */
    constructor(throwable: Throwable) : this(
        NavDestination.ERROR,
        null
    )
}
