/*
 * Decides whether the user must answer the privacy dialog before LauncherActivity opens. Accepting
 * opens the launcher, and declining just closes this screen.
 */
package com.selredex.power.nnine.activity

import com.selredex.power.nnine.R
import com.selredex.power.nnine.base.AppBaseActivity
import com.selredex.power.nnine.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : AppBaseActivity() {
    override fun init() {
        val show = PrivacyDialog.showPrivacy(this,object : PrivacyDialog.OnClickBottomListener {
            override fun onNegtiveClick() {
                finish()
            }
            override fun onPositiveClick() {
                this@StartActivity.startActivity<LauncherActivity>()
                finish()
            }
        })
        // When showPrivacy returns false, no answer is awaited, so the launcher opens at once and
        // this screen closes.
        if (!show) {
            startActivity<LauncherActivity>()
            finish()
        }
    }
    override fun getLayoutId() = R.layout.activity_start
}
