/*
 * Keeps the pairing credentials and the details of the most recent call in one private
 * SharedPreferences file. Reads fall back to an empty string, 0 or false when a key is missing.
 * Pairing counts as done only when url, token and secret are all non-empty. Writes go through
 * apply, so later reads in the process see them at once while the disk write happens in the
 * background.
 */
package pl.evmeria.dzwoni

import android.content.Context
import android.content.SharedPreferences

/** Stan parowania i ostatniego połączenia. */
object Prefs {
    private const val FILE = "evmeria"

    private const val K_URL = "url"
    private const val K_TOKEN = "token"
    private const val K_SECRET = "secret"
    private const val K_LABEL = "label"
    private const val K_BRAND = "brand"
    private const val K_LAST_CALL = "last_call"
    private const val K_LAST_NAME = "last_name"
    private const val K_LAST_AT = "last_at"
    private const val K_LAST_OK = "last_ok"
    private const val K_CALL_ID = "call_id"

    private fun sp(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * The elvis covers a stored null, so callers always get a String.
     */
    fun url(ctx: Context): String = sp(ctx).getString(K_URL, "") ?: ""
    fun token(ctx: Context): String = sp(ctx).getString(K_TOKEN, "") ?: ""
    fun secret(ctx: Context): String = sp(ctx).getString(K_SECRET, "") ?: ""
    fun label(ctx: Context): String = sp(ctx).getString(K_LABEL, "") ?: ""
    fun brand(ctx: Context): String = sp(ctx).getString(K_BRAND, "") ?: ""

    /**
     * Label and brand are not checked, so they may be empty on a paired device.
     */
    fun isPaired(ctx: Context): Boolean =
        url(ctx).isNotEmpty() && token(ctx).isNotEmpty() && secret(ctx).isNotEmpty()

    fun savePairing(ctx: Context, url: String, token: String, secret: String, label: String, brand: String) {
        // Trailing slashes are stripped, so "host/api//" is saved as "host/api".
        sp(ctx).edit()
            .putString(K_URL, url.trimEnd('/'))
            .putString(K_TOKEN, token)
            .putString(K_SECRET, secret)
            .putString(K_LABEL, label)
            .putString(K_BRAND, brand)
            .apply()
    }

    /**
     * Removes every key, including the last-call data and the call id, which also makes isPaired
     * false.
     */
    fun clear(ctx: Context) = sp(ctx).edit().clear().apply()

    fun rememberCall(ctx: Context, number: String, name: String) {
        sp(ctx).edit()
            .putString(K_LAST_CALL, number)
            .putString(K_LAST_NAME, name)
            .putLong(K_LAST_AT, System.currentTimeMillis())
            .apply()
    }
    fun lastCall(ctx: Context): String = sp(ctx).getString(K_LAST_CALL, "") ?: ""
    fun lastName(ctx: Context): String = sp(ctx).getString(K_LAST_NAME, "") ?: ""
    fun lastAt(ctx: Context): Long = sp(ctx).getLong(K_LAST_AT, 0L)

    fun setOnline(ctx: Context, ok: Boolean) = sp(ctx).edit().putBoolean(K_LAST_OK, ok).apply()
    fun isOnline(ctx: Context): Boolean = sp(ctx).getBoolean(K_LAST_OK, false)

    /** Serwerowy id bieżącego zgłoszenia. */
    fun setCallId(ctx: Context, id: Int) = sp(ctx).edit().putInt(K_CALL_ID, id).apply()
    /**
     * Returns 0 until setCallId has stored a value.
     */
    fun callId(ctx: Context): Int = sp(ctx).getInt(K_CALL_ID, 0)
}
