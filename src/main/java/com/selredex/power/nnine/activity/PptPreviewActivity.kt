/*
 * Shows the slide images of one PPT folder in a vertical list and lets the user share or delete
 * that PPT. init reads the folder path from the intent, fills pptPaths in name order and builds
 * the top bar, list and banners. loadPreviewPages copies those images into shareImgPath on a
 * worker thread and hands the copies to PreviewOpener. The copies in copiedPaths are reused on
 * later calls and removed in onDestroy. Deleting the PPT or opening a bad path both finish with
 * RESULT_OK, which ProductActivity treats as a removed entry.
 */
package com.selredex.power.nnine.activity

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.ad.BaseActivity
import com.selredex.power.nnine.adapter.PreviewAdapter
import com.selredex.power.nnine.download.FileUtil
import com.selredex.power.nnine.download.PreviewOpener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.File
import kotlin.concurrent.thread

class PptPreviewActivity : BaseActivity() {
    /**
     * Absolute paths of the folder's images in sorted order. It is filled once in init before the
     * adapter is built, then read both by PreviewAdapter and by the copy loop.
     */
    private val pptPaths = ArrayList<String>()
    /**
     * Paths of the copies in shareImgPath, one per entry of pptPaths and in the same order. While
     * it is empty, no copy has been made yet.
     */
    private val copiedPaths = ArrayList<String>()

    /**
     * The page images are copied only once per screen. Later calls reuse copiedPaths, and the
     * copies live in shareImgPath only until onDestroy clears it.
     */
    override fun loadPreviewPages() {
        super.loadPreviewPages()
        // Posting on the top bar runs the check later on the main thread, and the slow copying is
        // moved off it to a worker thread.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            if (copiedPaths.isEmpty()) {
                showLoading("")
                thread {
                    App.getContext().run {
                        // Earlier copies are cleared first, so the share folder holds only this
                        // PPT's pages.
                        FileUtil.deleteFile(shareImgPath)
                        pptPaths.forEach {
                            val path = "$shareImgPath/${FileUtil.randomName()}.jpg"
                            FileUtil.copyFile(it, path)
                            FileUtil.notifyFileAdded(mContext, path)
                            copiedPaths.add(path)
                        }
                    }
                    // After 500 ms, back on the main thread, the loading view is hidden and the
                    // copies are opened. If the folder has no pages, the list passed is empty.
                    findViewById<QMUITopBarLayout>(ViewIds.topBar).postDelayed({
                        hideLoading()
                        PreviewOpener.open(this@PptPreviewActivity, copiedPaths)
                    }, 500)
                }
            } else {
                PreviewOpener.open(this@PptPreviewActivity, copiedPaths)
            }
        }
    }

    override fun init() {
        val path = intent.getStringExtra("path")
        // A missing or nonexistent folder still returns RESULT_OK, so ProductActivity removes the
        // item that was tapped.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            Toast.makeText(this, "PPT出错了！", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        val fileArray = File(path).list()
        if (!fileArray.isNullOrEmpty()) {
            // shorter names first, so that "2.jpg" comes before "10.jpg"
            fileArray.sortWith(Comparator { first, second ->
                if (first.length != second.length) first.length - second.length else first.compareTo(second)
            })
            fileArray.forEach {
                val imgPath = "$path/$it"
                pptPaths.add(imgPath)
            }
        }
        // The last path segment becomes the title. With no "/", lastIndexOf gives -1, the
        // substring starts at 0 and the whole path is used.
        val title = path.substring(path.lastIndexOf("/") + 1)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            setTitle(title)
            setTitleGravity(Gravity.START)
            addLeftBackImageButton().setOnClickListener { finish() }
            addRightImageButton(R.mipmap.ic_ppt_share, R.id.top_bar_right_image1)
                .setOnClickListener {
                    requestAction()
                }
            addRightImageButton(R.mipmap.ic_ppt_delete, R.id.top_bar_right_image)
                .setOnClickListener {
                    val builder = QMUIDialog.MessageDialogBuilder(this@PptPreviewActivity).apply {
                        setMessage("确定删除此PPT？")
                        addAction("取消") { dialog, _ -> dialog.dismiss() }
                        addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                            // The PPT folder is removed, then RESULT_OK tells ProductActivity to
                            // drop it from its grid.
                            FileUtil.deleteFile(path)
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                    builder.show()
                }
        }

        val adapter = PreviewAdapter(pptPaths)
        findViewById<RecyclerView>(ViewIds.recyclerPptPreview).apply {
            layoutManager = LinearLayoutManager(this@PptPreviewActivity)
            this.adapter = adapter
        }

        showBanners(findViewById<FrameLayout?>(ViewIds.flAdTop), findViewById<FrameLayout?>(ViewIds.flAdBottom))
    }

    override fun onDestroy() {
        App.getContext().run {
            FileUtil.deleteFile(shareImgPath)
        }
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_ppt_preview

}
