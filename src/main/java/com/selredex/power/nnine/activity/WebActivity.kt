/*
 * Loads the page from the "url" extra into a ProgressWebView under a top bar titled from the
 * "title" extra. When the url is missing, the activity finishes and returns before touching any
 * view. Two containers are then handed to setupContainers.
 */
package com.selredex.power.nnine.activity

import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.view.ProgressWebView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class WebActivity :BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun init() {
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // finish() does not end the method, so the return is what skips the rest of init.
        if (url==null || url.isEmpty()) finish().run {
            return
        }

        findViewById<QMUITopBarLayout>(ViewIds.topbar).run {
            // A missing or empty title falls back to the default heading.
            setTitle(if (title.isNullOrEmpty()) "详情" else title)
            addLeftBackImageButton().setOnClickListener { v -> finish() }
        }


        // The !! holds because a null or empty url has already returned.
        findViewById<ProgressWebView>(ViewIds.webView).loadUrl(url!!)
        setupContainers(findViewById(ViewIds.firstContainer), findViewById(ViewIds.secondContainer))
    }
}
