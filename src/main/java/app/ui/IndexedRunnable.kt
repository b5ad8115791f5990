/*
 * Does nothing when run, whatever the index, so posting one only queues an empty callback.
 */
package app.ui

/**
 * A stateless UI-thread callback of the release, picked by [index]. Index 14 marks the first
 * remote audio of a trivia call, which changes nothing on screen (the call layout already switched
 * when the partner joined).
 */
class IndexedRunnable(val index: Int) : Runnable {
    override fun run() {
    }
}
