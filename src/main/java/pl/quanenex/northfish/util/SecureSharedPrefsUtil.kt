/*
 * Keeps app values as JSON strings in encrypted SharedPreferences, converting through Gson on each
 * put and get. init must run first, since every other member reads the lateinit fields and would
 * throw UninitializedPropertyAccessException otherwise. Reads fall back to the caller's default
 * when a key is missing or its JSON does not parse.
 */
package pl.quanenex.northfish.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object SecureSharedPrefsUtil {

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var gson: Gson

    /**
     * Key names use the deterministic AES256-SIV scheme, so the same name always finds its entry;
     * values use AES256-GCM.
     */
    fun init(context: Context, gson: Gson) {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        sharedPreferences = EncryptedSharedPreferences.create(
            context,
            "shared_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        this.gson = gson
    }

    inline fun <reified T> get(key: String, defaultValue: T?): T? {
        return get(key, defaultValue, T::class.java)
    }

    fun <T> get(key: String, defaultValue: T?, ofClass: Class<T>): T? {
        var value: T?
        // Read once: a key another thread deletes between two reads would come back as "" (null).
        val json = sharedPreferences.getString(key, null)
        if (json != null) {
            try{
                // A stored "null", written by put with a null value, parses to null rather than to
                // the default.
                value = gson.fromJson(json, ofClass)
            } catch (fail: JsonSyntaxException) {
                value = defaultValue
            }
        } else {
            value = defaultValue
        }
        return value
    }

    fun <T> put(key: String, value: T): T {
        val editor = sharedPreferences.edit()
        editor.putString(key, gson.toJson(value)).apply()
        return value
    }

    fun contains(key: String) = sharedPreferences.contains(key)

    fun delete(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
