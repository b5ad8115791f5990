package app.ui.callbacks

/**
 * ViewProfileFragment's dialog-button actions (2 blocks the profile, 5 passes it, ...) are
 * PassDialogCallback's kinds; this is the name the fragment uses for them.
 */
typealias ViewProfileActions = PassDialogCallback
