package com.dranorex.app.data.dataStore

/**
 * Renaming this value makes it name a different store, so values saved under the old name are no
 * longer read.
 */
const val DATASTORE_NAME = "desi_app" // Name of the DataStore
