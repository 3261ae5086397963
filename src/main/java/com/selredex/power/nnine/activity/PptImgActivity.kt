/*
 * Lists a presentation's page images in one column and offers share or download from a top-bar
 * menu. The title, source URL and image list come from the launching intent. A menu choice
 * requests storage permission, then downloads the source and saves a DownloadEntity holding the
 * images, title and local path. After that it either shares the file or confirms the save with a
 * toast.
 */
package com.selredex.power.nnine.activity

import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.adapter.PptImageAdapter
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.decoration.GridSpacingItemDecoration
import com.selredex.power.nnine.download.DisplayUtil
import com.selredex.power.nnine.download.DownloadCallback
import com.selredex.power.nnine.download.FileDownloader
import com.selredex.power.nnine.download.FileUtil
import com.selredex.power.nnine.entity.DownloadEntity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import com.hjq.permissions.XXPermissions
import com.hjq.permissions.OnPermissionCallback

class PptImgActivity : BaseActivity() {

    /**
     * Filled once in init from the imgList extra and passed to the adapter; its entries are also
     * copied into each saved DownloadEntity.
     */
    private val imgList = arrayListOf<String>()
    private lateinit var adapter: PptImageAdapter
    private var sourceUrl = ""
    private var titleText = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_ppt_mg
    }

    override fun init() {
        // The title and source extras are required: if either is missing, !! throws when the
        // screen opens.
        titleText = intent.getStringExtra("title")!!
        findViewById<QMUITopBarLayout>(ViewIds.pptImgTopBar).setTitle(titleText)
        findViewById<QMUITopBarLayout>(ViewIds.pptImgTopBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.pptImgTopBar).addRightImageButton(R.mipmap.more_icon, R.id.qmui_dialog_edit_right_icon)
            .setOnClickListener {
                showMoreDialog()
            }

        sourceUrl = intent.getStringExtra("source")!!

        // A missing imgList extra leaves the list empty.
        val temp = intent.getStringArrayListExtra("imgList")
        if (temp != null) {
            imgList.addAll(temp)
        }
        adapter = PptImageAdapter(imgList)

        // One span gives a single column; the decoration is built with the same column count and
        // two spacings converted from dp to pixels.
        findViewById<RecyclerView>(ViewIds.list).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(ViewIds.list).addItemDecoration(GridSpacingItemDecoration(1, DisplayUtil.dp2px(mContext, 10f), DisplayUtil.dp2px(mContext, 12f)))
        findViewById<RecyclerView>(ViewIds.list).adapter = adapter

        setupContainers(findViewById(ViewIds.containerFirst), findViewById(ViewIds.containerSecond))
    }

    private fun showMoreDialog() {
        val items = arrayOf("分享", "下载")
        val builder = QMUIDialog.MenuDialogBuilder(mContext)
        // Permission is requested on every menu tap. The dialog closes only when all requested
        // permissions are granted, so after a denial or a partial grant it stays open for another
        // try.
        builder.addItems(


            items
        ) { dialog, which ->
            XXPermissions.with(mContext)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        if (all) {
                            // First item shares the file, second only saves it
                            if (which == 0) {
                                downloadAndSave(true)
                            } else {
                                downloadAndSave(false)
                            }
                            dialog.dismiss()
                        } else {
                            Toast.makeText(this@PptImgActivity, "无法访问本地存储", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                        Toast.makeText(this@PptImgActivity, "无法访问本地存储", Toast.LENGTH_SHORT).show()
                    }
                })

        }
        builder.show()
    }

    /**
     * Loading stays visible until the downloader calls back; failure only hides it and shows no
     * message.
     */
    private fun downloadAndSave(isShare: Boolean) {
        showLoading("")

        FileDownloader.download(this, sourceUrl, object : DownloadCallback {
            // The record is saved before the file is shared or the toast is shown, using the local
            // path the downloader reports.
            override fun onSuccess(destAddr: String) {
                val download = DownloadEntity()
                download.imgList.addAll(imgList)
                download.sourceUrl = sourceUrl
                download.title = titleText
                // The cover path is the first image, or stays empty when there is none.
                download.imgPath = imgList.getOrElse(0) { "" }
                download.localPath = destAddr
                download.save()

                if (isShare) {
                    FileUtil.shareFile(mContext, destAddr)
                } else {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_LONG).show()
                }
                hideLoading()
            }

            override fun onFailure() {
                hideLoading()
            }
        })
    }
}
