package util

/**
 * The state of an app.chat.Resource. Callers read the ordinals too: 0 error, 1 loading,
 * 2 success, the same numbers as Resource's Int states.
 */
enum class ResourceState { ERROR, LOADING, SUCCESS }
