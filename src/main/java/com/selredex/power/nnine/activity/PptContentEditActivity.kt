/*
 * Edits one text value and returns it: the title extra labels the top bar and the input hint, the
 * content extra prefills the box, and the confirm button returns the trimmed text under "content"
 * with RESULT_OK.
 */
package com.selredex.power.nnine.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.EditText

import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class PptContentEditActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ppt_content_edit
    }

    override fun init() {
        val title = intent.getStringExtra("title") ?: ""
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .setTitle(title)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitleGravity(Gravity.START)
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener {
                val editText = findViewById<EditText>(ViewIds.et_content)
                val text = editText.text.toString().trim()
                // Blank or whitespace-only input keeps the screen open and sets no result, so the
                // caller receives only non-empty content.
                if (text.isNotEmpty()) {
                    setResult(Activity.RESULT_OK, Intent().also {
                        it.putExtra("content", text)
                    })
                    finish()
                }
            }
        findViewById<EditText>(ViewIds.et_content).hint = "请输入$title"
        findViewById<EditText>(ViewIds.et_content).setText(intent.getStringExtra("content") ?: "")

        setupContainers(findViewById(ViewIds.containerFirst), findViewById(ViewIds.containerSecond))
    }
}
