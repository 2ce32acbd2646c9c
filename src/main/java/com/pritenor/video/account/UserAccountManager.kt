package com.pritenor.video.account

import android.content.Context
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's account: kept in the app's preferences, so every instance (Kodein makes a new one per
 * lookup) and every start of the app sees the same account, and its listeners are shared.
 */
class UserAccountManager(private val context: Context) {

    companion object {
        private const val PREFS = "user_account"
        private const val KEY_ACCOUNT = "account_info"
        private val listeners = CopyOnWriteArrayList<UserAccountUpdateListener>()
    }

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getAccountInfo(): AccountInfo? {
        val json = prefs.getString(KEY_ACCOUNT, null) ?: return null
        return Gson().fromJson(json, AccountInfo::class.java)
    }

    fun isLoggedIn(): Boolean = getAccountInfo()?.accessToken?.isNotEmpty() ?: false

    fun isLogin(): Boolean = isLoggedIn()

    fun addAccountUpdateListener(listener: UserAccountUpdateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeAccountUpdateListener(listener: UserAccountUpdateListener) {
        listeners.remove(listener)
    }

    /**
     * Forgets the account and tells the listeners, with null.
     */
    fun logout() {
        prefs.edit().remove(KEY_ACCOUNT).apply()
        notifyListeners(null)
    }

    private fun notifyListeners(accountInfo: AccountInfo?) {
        for (listener in listeners) {
            listener.onUserAccountUpdated(accountInfo)
        }
    }
}
