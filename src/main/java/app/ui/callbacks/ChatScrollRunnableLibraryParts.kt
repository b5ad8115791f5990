/*
 * Copies a stored start and end onto a ResourceKey when run. The only constructor fixes kind to 1
 * and keeps the key as Any, so run casts target back to ResourceKey at each use, and a target of
 * another type throws ClassCastException at the first cast.
 */
package app.ui.callbacks

import app.dispatch2.ResourceKey

/**
 * Library branch split out of ChatScrollRunnable (R8 merge): updates a ResourceKey's range. The
 * ResourceKey exists nowhere in the app and nothing in the app constructs this; it stays out of
 * the build.
 */
class ChatScrollRunnableLibraryParts : Runnable {
    constructor(resourceKey: ResourceKey, start: Int, end: Int){
        this.kind = 1
        this.target = resourceKey
        this.start = start
        this.end = end
    }
    override fun run() {
        when (kind) {
            else -> {
                // Only bounds that differ are written, so refresh runs at most once and is skipped
                // when both already match.
                var updated = false

                (target as ResourceKey).takeIf { it.start != start }?.let { ct ->
                    ct.start = start
                    updated = true
                }

                (target as ResourceKey).takeIf { it.end != end }?.let { ct ->
                    ct.end = end
                    updated = true
                }

                if (updated) {
                    (target as ResourceKey).refresh()
                }
            }
        }
    }

    /**
     * All four fields are assigned once in the constructor; start and end hold the values to
     * write, not the key's current bounds.
     */
    val kind: Int
    val start: Int
    val end: Int
    val target: Any
}
