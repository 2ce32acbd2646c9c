/*
 * Builds the Mine page's buttons and keeps the account button's label in step with the sign-in
 * state. The fragment registers itself with UserAccountManager when the view is created and draws
 * the current state once. It unregisters in onDestroyView, so label updates run only while a view
 * exists.
 */
package com.pritenor.video.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.salomonbrys.kodein.instance
import com.pritenor.video.R
import com.pritenor.video.account.AccountInfo
import com.pritenor.video.account.UserAccountManager
import com.pritenor.video.account.UserAccountUpdateListener
import com.pritenor.video.ui.fragment.subscribe.SubscribeManagerFragmentKt

/**
 * The Mine page: sign in or out, and the user's lists (favourites, history, subscriptions) and the
 * about page. As a bottom tab it has no back button; opened from elsewhere (external) it has one.
 */
@Route(path = "/view/mine")
class MineFragment : TabFragment(), UserAccountUpdateListener {
    private val accountManager: UserAccountManager by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mine_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val back = view.findViewById<View>(R.id.mineBack)
        // A missing argument bundle or a missing key counts as external, because null != false is
        // true. Only createMineFragment(false) hides the back button.
        back.visibility = if (arguments?.getBoolean("external", true) != false) View.VISIBLE else View.GONE
        back.setOnClickListener { pop() }
        view.findViewById<View>(R.id.mineAccount).setOnClickListener {
            // The same button signs out when signed in and otherwise starts sign-in; sign-in needs
            // an attached activity.
            if (accountManager.isLoggedIn()) accountManager.logout() else activity?.let { accountManager.login(it) }
        }
        view.findViewById<View>(R.id.mineCollect).setOnClickListener { start(createCollectFragment()) }
        view.findViewById<View>(R.id.mineHistory).setOnClickListener { start(createHistoryFragment()) }
        view.findViewById<View>(R.id.mineSubscribe).setOnClickListener { start(SubscribeManagerFragmentKt.createSubscribeManagerFragment()) }
        view.findViewById<View>(R.id.mineAbout).setOnClickListener { start(AboutFragment()) }
        accountManager.addAccountUpdateListener(this)
        onUserAccountUpdated(accountManager.getAccountInfo())
    }

    override fun onDestroyView() {
        accountManager.removeAccountUpdateListener(this)
        super.onDestroyView()
    }

    override fun onUserAccountUpdated(accountInfo: AccountInfo?) {
        // Returns early when there is no view, since the label lives in the view.
        val name = view?.findViewById<TextView>(R.id.mineAccount) ?: return
        // A null or empty access token shows the sign-in text. Otherwise the sign-out text names
        // the nickname, or the user id when the nickname is null.
        name.text = if (accountInfo?.accessToken.isNullOrEmpty()) getString(R.string.mine_sign_in)
        else getString(R.string.mine_sign_out, accountInfo!!.nickName ?: accountInfo.userId)
    }
}

fun createMineFragment(external: Boolean) = MineFragment().apply {
    arguments = Bundle().apply { putBoolean("external", external) }
}
