/*
 * Keeps one user ID per install in DataStore, creating a lowercase random UUID when none is stored
 * and copying it into SharedPreferences. The Flow and the blocking getter share one
 * create-and-save path, whose edit re-reads the key so concurrent first reads settle on one ID.
 */
package com.meldelia.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

@Singleton
class UserPreferences @Inject constructor(@ApplicationContext private val context: Context) {

    companion object {
        private val KEY_USER_ID = stringPreferencesKey("meldelia_user_id")
        const val KEY_USER_ID_SHARED = "meldelia_user_id"
        const val SHARED_PREFS_NAME = "meldelia_shared_prefs"
    }

    /**
     * On an empty store this creates the ID, and that write makes the Flow emit again with the
     * same ID.
     */
    val userId: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[KEY_USER_ID] ?: createAndSaveUserId()
    }

    fun getUserIdSync(): String {
        // runBlocking blocks the calling thread until DataStore answers, including any first-time
        // write.
        return runBlocking {
            context.dataStore.data.first()[KEY_USER_ID] ?: createAndSaveUserId()
        }
    }

    private suspend fun createAndSaveUserId(): String {
        var newId = UUID.randomUUID().toString().lowercase()
        context.dataStore.edit { preferences ->
            // Edits run one at a time: a caller that read no ID keeps the one stored meanwhile.
            newId = preferences[KEY_USER_ID] ?: newId
            preferences[KEY_USER_ID] = newId
        }
        saveToSharedPreferences(newId)
        return newId
    }

    private fun saveToSharedPreferences(userId: String) {
        val prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_USER_ID_SHARED, userId).apply()
    }

    /**
     * SharedPreferences is written only in createAndSaveUserId, so this returns null until an ID
     * has been created.
     */
    fun getUserIdFromSharedPrefs(): String? {
        val prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_USER_ID_SHARED, null)
    }
}
