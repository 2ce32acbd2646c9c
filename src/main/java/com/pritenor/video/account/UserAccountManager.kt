/*
 * Sign-in starts from the dialog or from the passport screen's result and goes through signIn,
 * which runs an authenticator's observable through keep; keep checks the account, stores it, tells
 * the listeners, and the dialog shows progress or the failure. The account is read back from the
 * stored JSON on every query. The listeners, the dialog and the running sign-in live in the
 * companion, so every instance shares them.
 */
package com.pritenor.video.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.TextView
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.google.gson.Gson
import com.pritenor.video.R
import com.pritenor.video.account.authenticators.AccessTokenAuthenticator
import com.pritenor.video.account.authenticators.AuthCodeAuthenticator
import com.pritenor.video.account.authenticators.ServerTokenAuthenticator
import com.pritenor.video.account.exception.GetTokenFailedException
import com.pritenor.video.account.exception.UserAccountNotFoundException
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.socialize.SocializeManager
import com.pritenor.video.socialize.exceptions.AuthErrorException
import com.pritenor.video.util.app.showToast
import com.xiaomi.passport.ui.LoginBaseFragment
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's account: kept in the app's preferences, so every instance (Kodein makes a new one per
 * lookup) and every start of the app sees the same account, and its listeners are shared.
 */
class UserAccountManager(private val context: Context) {

    companion object {
        private const val PREFS = "user_account"
        private const val KEY_ACCOUNT = "account_info"
        /**
         * The copy-on-write list lets a listener add or remove listeners while being notified
         * without breaking the loop, and addIfAbsent keeps one entry per listener.
         */
        private val listeners = CopyOnWriteArrayList<UserAccountUpdateListener>()

        /**
         * The passport sign-in screen (com.xiaomi.passport.ui.AccountLoginActivity).
         */
        const val ACTION_XIAOMI_ACCOUNT_LOGIN = "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN"

        /**
         * The passport screen is started for this result; the activity hands it to
         * handleActivityResult from its onActivityResult.
         */
        const val REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN = 0x4c31

        // The sign-in dialog on screen and the sign-in in progress are shared by all instances,
        // like the account: one of each at a time.
        private var loginDialog: Dialog? = null
        private var loginSubscription: Subscription? = null
    }

    /**
     * SharedPreferences applies an edit to its in-memory copy at once, so a value stored through
     * apply is seen by the next getString even before it reaches disk.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Lazy, so the API client is looked up on the first sign-in or refresh, not when the manager
     * is made.
     */
    private val apiClient: APIClient by lazy { context.applicationContext.appKodein().instance<APIClient>() }

    fun getAccountInfo(): AccountInfo? {
        val json = prefs.getString(KEY_ACCOUNT, null) ?: return null
        // Each call parses the stored JSON anew, so editing the returned object changes nothing
        // stored unless it goes through keep.
        return Gson().fromJson(json, AccountInfo::class.java)
    }

    /**
     * The signed-in user, or null.
     */
    val loginUserInfo: AccountInfo?
        get() = getAccountInfo()

    /**
     * A kept account with a null or empty token counts as signed out.
     */
    fun isLoggedIn(): Boolean = getAccountInfo()?.accessToken?.isNotEmpty() ?: false

    fun isLogin(): Boolean = isLoggedIn()

    fun addAccountUpdateListener(listener: UserAccountUpdateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeAccountUpdateListener(listener: UserAccountUpdateListener) {
        listeners.remove(listener)
    }

    fun login(activity: Activity) {
        showLoginDialog(activity)
    }

    /**
     * The sign-in dialog while it is on screen, or null.
     */
    fun loginDialog(): Dialog? = loginDialog

    /**
     * Shows the ways to sign in: 小米账号 opens the passport sign-in screen, QQ, 微信 and 微博 ask
     * the platform's app. The dialog stays until the sign-in succeeds or it is cancelled, and shows
     * why a sign-in failed. A dialog already on screen is kept.
     */
    fun showLoginDialog(activity: Activity) {
        // A second call while the dialog is showing is ignored, so repeated taps don't stack
        // dialogs.
        if (loginDialog?.isShowing == true) {
            return
        }
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.account_login_dialog)
        dialog.setOwnerActivity(activity)
        dialog.findViewById<View>(R.id.account_login_xiaomi).setOnClickListener {
            // setPackage limits the intent to this app's own activities, so the sign-in screen has
            // to be declared in the app; its answer comes back through handleActivityResult.
            activity.startActivityForResult(Intent(ACTION_XIAOMI_ACCOUNT_LOGIN).setPackage(activity.packageName),
                    REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN)
        }
        dialog.findViewById<View>(R.id.account_login_qq).setOnClickListener {
            signIn(AccessTokenAuthenticator(apiClient, SocializeManager.getInstance(activity).getQq(), "qq"))
        }
        dialog.findViewById<View>(R.id.account_login_wx).setOnClickListener {
            signIn(AuthCodeAuthenticator(apiClient, SocializeManager.getInstance(activity).getWx(), "wx"))
        }
        dialog.findViewById<View>(R.id.account_login_weibo).setOnClickListener {
            signIn(AccessTokenAuthenticator(apiClient, SocializeManager.getInstance(activity).getWeibo(), "weibo"))
        }
        dialog.findViewById<View>(R.id.account_login_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            // A dismissed older dialog must not clear the field after a newer dialog has replaced
            // it.
            if (loginDialog === dialog) {
                loginDialog = null
            }
        }
        loginDialog = dialog
        dialog.show()
    }

    /**
     * The passport screen's answer: RESULT_OK with "userId", "serviceToken" and "nickName" signs in
     * with them. Returns false for a result that isn't the passport screen's.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE_XIAOMI_ACCOUNT_LOGIN) {
            return false
        }
        // A cancelled or empty result still returns true but signs nothing in, and the dialog
        // stays open for another try.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val info = AccountInfo()
            info.userId = data.getStringExtra(LoginBaseFragment.EXTRA_USER_ID)
            info.accessToken = data.getStringExtra(LoginBaseFragment.EXTRA_SERVICE_TOKEN)
            info.nickName = data.getStringExtra(LoginBaseFragment.EXTRA_NICK_NAME)
            signIn(ServerTokenAuthenticator(apiClient, info))
        }
        return true
    }

    /**
     * Signs in again with the kept account, refreshing its token; does nothing when none is kept.
     */
    fun autoLogin() {
        if (getAccountInfo() == null) {
            return
        }
        // The empty error action is needed: in RxJava 1, a subscribe without one turns a failed
        // refresh into OnErrorNotImplementedException.
        refreshToken().subscribe({}, {})
    }

    /**
     * Trades the kept account's token for a new one (GET /api/login/3) and keeps it; ends with
     * UserAccountNotFoundException when no account is kept. A 401 signs out (Exception401). The
     * activity is the caller's screen; the refresh shows nothing.
     */
    fun refreshLogin(activity: Activity): Observable<AccountInfo> = refreshToken()

    /**
     * A sign-out while the refresh runs wins: the new token is then dropped.
     */
    private fun refreshToken(): Observable<AccountInfo> {
        val kept = getAccountInfo() ?: return Observable.error(UserAccountNotFoundException())
        val userId = kept.userId
        // The filter compares the kept user id after the exchange with the one before: with "7"
        // before and null after a sign-out, the result is dropped, the observable completes empty
        // and keep stores nothing.
        return keep(ServerTokenAuthenticator(apiClient, kept).startLoginAuth()
                .filter { getAccountInfo()?.userId == userId })
    }

    /**
     * Closes the sign-in dialog and drops the sign-in in progress once the dialog's activity is
     * gone; a dialog on another activity stays.
     */
    fun release() {
        val owner = loginDialog?.ownerActivity
        // With no dialog at all, owner is null, so a sign-in that is still running is dropped as
        // well.
        if (owner == null || owner.isFinishing || owner.isDestroyed) {
            loginDialog?.dismiss()
            loginDialog = null
            loginSubscription?.unsubscribe()
            loginSubscription = null
        }
    }

    /**
     * Forgets the account and tells the listeners, with null.
     */
    fun logout() {
        // apply writes in the background, but getAccountInfo returns null from the next call on.
        prefs.edit().remove(KEY_ACCOUNT).apply()
        notifyListeners(null)
    }

    private fun signIn(authenticator: UserAuthenticator) {
        // A new sign-in cancels the previous one, so only the latest choice reaches keep's storing
        // step.
        loginSubscription?.unsubscribe()
        showLoginMessage(context.getString(R.string.account_login_progress))
        loginSubscription = keep(authenticator.startLoginAuth())
                .subscribe({
                    // Success only closes the dialog; storing and notifying already happened in
                    // keep's doOnNext, which runs before this action.
                    loginDialog?.dismiss()
                }, { e ->
                    // The platform's own reason (app missing, cancelled...) is shown; any other
                    // failure gets the plain message.
                    val reason = (e as? AuthErrorException)?.message
                    // An empty reason counts as none, so the generic retry text is used.
                    val message = if (reason.isNullOrEmpty()) {
                        context.getString(R.string.account_login_failed_retry)
                    } else {
                        context.getString(R.string.account_login_failed, reason)
                    }
                    // With the dialog gone, for example dismissed during the sign-in, the failure
                    // shows as a toast instead.
                    if (!showLoginMessage(message)) {
                        showToast(context, message)
                    }
                })
    }

    /**
     * Keeps the signed-in account and tells the listeners, on the main thread; an account
     * without a token is refused with GetTokenFailedException.
     */
    private fun keep(accountInfo: Observable<AccountInfo>): Observable<AccountInfo> {
        return accountInfo
                .flatMap { info ->
                    if (info.userId.isNullOrEmpty() || info.accessToken.isNullOrEmpty()) {
                        Observable.error<AccountInfo>(GetTokenFailedException())
                    } else {
                        Observable.just(info)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { info ->
                    prefs.edit().putString(KEY_ACCOUNT, Gson().toJson(info)).apply()
                    notifyListeners(info)
                }
    }

    /**
     * Shows the message on the sign-in dialog; false when no dialog is on screen.
     */
    private fun showLoginMessage(message: String): Boolean {
        val messageView = loginDialog?.findViewById<TextView>(R.id.account_login_message) ?: return false
        messageView.text = message
        messageView.visibility = View.VISIBLE
        return true
    }

    private fun notifyListeners(accountInfo: AccountInfo?) {
        // Listeners run in registration order on the calling thread: the main thread when called
        // from keep, the caller's own thread when called from logout.
        for (listener in listeners) {
            listener.onUserAccountUpdated(accountInfo)
        }
    }
}
