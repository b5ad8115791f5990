/*
 * Holds an app name together with its package name.
 */
package com.brirafen.app.data.model

data class Apps(
    val appName: String,
    val packageName: String
)
