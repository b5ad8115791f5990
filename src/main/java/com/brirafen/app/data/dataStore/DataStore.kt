/*
 * Persists app settings and session values in a Jetpack Preferences DataStore whose file name
 * comes from a string resource, with typed keys kept in the companion object. Reads are suspend
 * calls that take one snapshot of the data and fall back to a default. Writes, deletes and clears
 * each launch their own coroutine on the IO dispatcher and return at once, so a caller cannot wait
 * for them to finish. observeValue streams the whole preference set to UI observers.
 */
package com.brirafen.app.data.dataStore

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.asLiveData
import com.brirafen.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.brirafen.app.data.model.Profile
import com.google.gson.Gson

class DataStore(private val context: Context) {

    // A corrupted preferences file is replaced with empty preferences.
    private val Context.dataStore by preferencesDataStore(
        name = context.resources.getString(R.string.dataStorePreference),
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() }
    )

    /**
     * The private Context.dataStore extension property already compiles to a JVM getter with this
     * same signature, so the JVM name is changed to keep the two from clashing.
     */
    @JvmName("dataStoreOf")
    private fun getDataStore(context: Context) = context.dataStore

    fun getContext() = context

    /** The user's ref id (REF_ID), or null when none is stored. */
    suspend fun getUserId(): String? = getValue(REF_ID, "").takeIf { it.isNotEmpty() }

    /**
     * Removes every key, including the auth token and profile, and returns before the edit has
     * been written.
     */
    fun clearAllValues() {
        CoroutineScope(Dispatchers.IO)
            .launch {
                getDataStore(context).edit {
                    it.clear()
                }
            }
    }

    fun <T> deleteValue(key: Preferences.Key<T>) {
        CoroutineScope(Dispatchers.IO)
            .launch {
                getDataStore(context).edit {
                    it.remove(key)
                }
            }
    }

    /**
     * Reads only the current snapshot via first(), so later changes are not seen. A missing key
     * gives defaultValue, and so does any exception thrown while reading, which is only printed.
     */
    suspend fun <T> getValue(key: Preferences.Key<T>, defaultValue: T): T {
        return try {
            getDataStore(context).data.first()[key] ?: defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Emits the full Preferences object on every change, not a single key, so observers must pick
     * out the keys they need.
     */
    fun observeValue() = getDataStore(context).data.asLiveData()

    /**
     * Because the edit runs in a separate coroutine, setValue(HAS_SENT_LIKE, true) followed at
     * once by getValue(HAS_SENT_LIKE, false) can still return false until the write lands.
     */
    fun <T> setValue(key: Preferences.Key<T>, value: T) {
        CoroutineScope(Dispatchers.IO).launch {
            getDataStore(context).edit {
                it[key] = value
            }
        }
    }

    companion object {
        val AUTH_TOKEN = stringPreferencesKey("AUTH_TOKEN")
        val CUSTOM_UNIQUE_ID = stringPreferencesKey("CUSTOM_UNIQUE_ID")
        /**
         * The stored name differs from the constant name, and data already on disk is found by the
         * string, so changing the string loses existing values.
         */
        val USER_AGE_CHECK = intPreferencesKey("MINOR_AGE_CHECK")
        val USER_PROFILE = stringPreferencesKey("USER_PROFILE")
        val APPLICATION_STAGE = stringPreferencesKey("APPLICATION_STAGE")

        /* SESSION INFO */
        val USER_ID = intPreferencesKey("USER_ID")
        /**
         * Stored as "OWN_REF_ID"; getUserId reads this key rather than USER_ID.
         */
        val REF_ID = stringPreferencesKey("OWN_REF_ID")

        /*USER INFO*/
        val OWN_AGE = intPreferencesKey("OWN_AGE")
        val OWN_GENDER = stringPreferencesKey("OWN_GENDER")
        val OWN_FAITH = stringPreferencesKey("OWN_FAITH")
        val GCM_TOKEN = stringPreferencesKey("GCM_TOKEN")
        val SUPPORT_URL = stringPreferencesKey("SUPPORT_URL")

        val NUMBER_OF_LIKES_SENT = intPreferencesKey("NUMBER_OF_LIKES_SENT")
        val HAS_SENT_LIKE = booleanPreferencesKey("HAS_SENT_LIKE")
        val HAS_SENT_PASS = booleanPreferencesKey("HAS_SENT_PASS")
        val OWN_AVATAR = stringPreferencesKey("OWN_AVATAR")
        val CAN_MAKE_AUDIO_CALL = booleanPreferencesKey("CAN_MAKE_AUDIO_CALL")
        val CAN_MAKE_VIDEO_CALL = booleanPreferencesKey("CAN_MAKE_VIDEO_CALL")
        val CAN_MAKE_TRIVIA_CALL = booleanPreferencesKey("CAN_MAKE_TRIVIA_CALL")
        val SELFIE_VERIFICATION_ALLOWED = booleanPreferencesKey("SELFIE_VERIFICATION_ALLOWED")
        val SELFIE_VERIFICATION_MESSAGE = stringPreferencesKey("SELFIE_VERIFICATION_MESSAGE")
        val FIREBASE_MEMBER_EVENT_LOGGED = booleanPreferencesKey("FIREBASE_MEMBER_EVENT_LOGGED")
        val FIREBASE_CONNECTION_EVENT_LOGGED = booleanPreferencesKey("FIREBASE_CONNECTION_EVENT_LOGGED")
        val PROFILE_STATE = stringPreferencesKey("PROFILE_STATE")
        val ACHIEVEMENT_UNLOCK_EVENT_SENT = booleanPreferencesKey("ACHIEVEMENT_UNLOCK_EVENT_SENT")
        val SHOW_LIKED_LOCK = booleanPreferencesKey("SHOW_LIKED_LOCK")
        val HAS_ACCEPT_NOTE = booleanPreferencesKey("HAS_ACCEPT_NOTE")
        val HAS_VIEW_SENT_PASS = booleanPreferencesKey("HAS_VIEW_SENT_PASS")
        val SERVICE_UNAVAILABLE = stringPreferencesKey("SERVICE_UNAVAILABLE")
    }
}

/** The first name of the profile saved under USER_PROFILE, or "" when none is stored. */
suspend fun DataStore.readProfileName(): String =
    getValue(DataStore.USER_PROFILE, "").takeIf { it.isNotEmpty() }
        ?.let { Gson().fromJson(it, Profile::class.java)?.first_name } ?: ""
