/*
 * Wraps a Jetpack Preferences DataStore tied to the given context, offering reads as a LiveData
 * stream or a one-shot suspend lookup, and writes that run in the background on the IO dispatcher.
 * The preferencesDataStore delegate creates the store lazily and migrates the named shared
 * preferences file the first time data is touched. The companion object holds typed keys that
 * callers pass to getValue, setValue and deleteValue, so each key's type fixes its value type.
 * setValue, deleteValue and clearAllValues do not wait for their writes, so a getValue called
 * right after one of them may still return the old value.
 */
package com.dranorex.app.data.dataStore

import android.content.Context
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DataStore(val context: Context) {

    // Preferences store; migrates the legacy shared preferences on first access
    private val Context.dataStore: androidx.datastore.core.DataStore<Preferences> by preferencesDataStore(
        name = "desi_app",
        produceMigrations = { listOf(SharedPreferencesMigration(context, "desi_app_dranorex")) },
        scope = CoroutineScope(context = Dispatchers.IO + SupervisorJob())
    )


    // get
    fun observeValue(): LiveData<Preferences> =
        context.dataStore.data.asLiveData()


    /**
     * Suspends until the store emits its current snapshot and takes only that first emission, so
     * it reads once rather than observing changes.
     */
    suspend fun <T> getValue(
        key: Preferences.Key<T>,
        defaultValue: T): T
    {
        // An absent key yields defaultValue; for example, getValue(USER_AGE, 0) returns 0 before
        // any age has been saved.
        return  context.dataStore.data.first()[key] ?: defaultValue
    }



    // set
    fun <T> setValue(key: Preferences.Key<T>, value: T) {
        // Each call launches on a new scope that nothing keeps, so the caller returns at once with
        // no handle to await or cancel the write; observeValue observers see the new snapshot once
        // edit completes.
        CoroutineScope(Dispatchers.IO).launch {

            context.dataStore.edit {
                it[key] = value
            }
        }
    }


    // delete
    fun <T> deleteValue(key: Preferences.Key<T>) {
        // After removal, later getValue calls for this key fall back to their default.
        CoroutineScope(Dispatchers.IO).launch {

            context.dataStore.edit {
                it.remove(key)
            }
        }
    }

    fun clearAllValues() {
        // Removes every key in this store, including AUTH_TOKEN, in a single edit.
        CoroutineScope(Dispatchers.IO).launch {

            context.dataStore.edit {
                it.clear()
            }
        }
    }

    /**
     * Each key's declared type, whether string, int or boolean, decides what setValue accepts and
     * what getValue returns for that key.
     */
    companion object{
        val AUTH_TOKEN = stringPreferencesKey("AUTH_TOKEN")
        val USER_AGE = intPreferencesKey("USER_AGE")
        val USER_ID = intPreferencesKey("USER_ID")
        val USER_PROFILE = stringPreferencesKey("USER_PROFILE")

        val APPLICATION_STAGE = stringPreferencesKey("APPLICATION_STAGE")
        val REF_ID = stringPreferencesKey("OWN_REF_ID")
        val OWN_AGE= intPreferencesKey("OWN_AGE")
        val OWN_GENDER = stringPreferencesKey("OWN_GENDER")
        val OWN_FAITH = stringPreferencesKey("OWN_FAITH")

        val GCM_TOKEN = stringPreferencesKey("GCM_TOKEN")
        val NUMBER_OF_LIKES_SENT =
            intPreferencesKey("NUMBER_OF_LIKES_SENT")

        val HAS_SENT_LIKE = booleanPreferencesKey("HAS_SENT_LIKE")
        val HAS_SENT_PASS = booleanPreferencesKey("HAS_SENT_PASS")

        val OWN_AVATAR= stringPreferencesKey("OWN_AVATAR")

        val CAN_MAKE_AUDIO_CALL = booleanPreferencesKey("CAN_MAKE_AUDIO_CALL")
        val CAN_MAKE_VIDEO_CALL = booleanPreferencesKey("CAN_MAKE_VIDEO_CALL")
        val CAN_MAKE_TRIVIA_CALL = booleanPreferencesKey("CAN_MAKE_TRIVIA_CALL")
        val SELFIE_VERIFICATION_ALLOWED =
            booleanPreferencesKey("SELFIE_VERIFICATION_ALLOWED")

        val SELFIE_VERIFICATION_MESSAGE =
            stringPreferencesKey("SELFIE_VERIFICATION_MESSAGE")

        val FIREBASE_MEMBER_EVENT_LOGGED =
            booleanPreferencesKey("FIREBASE_MEMBER_EVENT_LOGGED")

        val FIREBASE_CONNECTION_EVENT_LOGGED =
            booleanPreferencesKey("FIREBASE_CONNECTION_EVENT_LOGGED")

        val PROFILE_STATE = stringPreferencesKey("PROFILE_STATE")
        val HAS_SUBSCRIPTION = intPreferencesKey("HAS_SUBSCRIPTION")

        val ACHIEVEMENT_UNLOCK_EVENT_SENT = booleanPreferencesKey("ACHIEVEMENT_UNLOCK_EVENT_SENT")

        val VERIFY_PROFILE_STATE = intPreferencesKey("VERIFY_PROFILE_STATE")

        val USER_EVENTS_JSON = intPreferencesKey("USER_EVENTS_JSON")

        val SHOW_LIKED_LOCK = booleanPreferencesKey("SHOW_LIKED_LOCK")

        val GOT_GCM_TOKEN = intPreferencesKey("GOT_GCM_TOKEN")

        val IS_FCM_TOKEN_SENT = booleanPreferencesKey("IS_FCM_TOKEN_SENT")

        val OWN_FIRST_NAME = intPreferencesKey("OWN_FIRST_NAME")

        val HAS_ACCEPT_NOTE = booleanPreferencesKey("HAS_ACCEPT_NOTE")

        val HAS_LIKE_SENT_PASS = booleanPreferencesKey("HAS_LIKE_SENT_PASS")
    }

}
