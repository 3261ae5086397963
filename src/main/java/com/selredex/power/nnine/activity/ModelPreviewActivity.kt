/*
 * Shows one template: the id and title extras drive a detail request, and the cover URL from that
 * request is fetched by Glide into a file. The subsampling view then shows that file at one fixed
 * zoom fitted to screen width. The top bar has a collect toggle, backed by CollectionModel rows
 * keyed by modelId, and a download button. Once storage permission is granted, the download
 * address is fetched and the file is saved into the download folder, unless its target path leaves
 * that folder or the file is already there. modelId must be set before any network or database
 * call, and isCollected tracks whether a row exists.
 */
package com.selredex.power.nnine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.download.FileUtil
import com.selredex.power.nnine.download.PermissionHelper
import com.selredex.power.nnine.entity.CollectionModel
import com.selredex.power.nnine.entity.model.DownloadUrlModel
import com.selredex.power.nnine.entity.model.ModelPreviewModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import rxhttp.wrapper.param.RxHttp

import org.jetbrains.anko.startActivity
import org.litepal.LitePal

import java.io.File

class ModelPreviewActivity : BaseActivity() {

    /**
     * Assigned in init before checkCollected runs, because checkCollected may set its icon.
     */
    private lateinit var collectionBtn: QMUIAlphaImageButton
    private lateinit var modelId: String
    /**
     * Set by checkCollected when a matching row exists, flipped by each tap on collectionBtn, and
     * read in finish.
     */
    private var isCollected = false

    companion object {
        /**
         * Does nothing when context is null; otherwise passes id and title as the extras that init
         * reads.
         */
        fun start(context: Context?, id: String, title: String) {
            context ?: return
            context.startActivity<ModelPreviewActivity>(Pair("id", id), Pair("title", title))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_model
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitleGravity(Gravity.START)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // A null or empty title extra falls back to a default title, which is also the title saved
        // with a new collection row.
        val title = intent.getStringExtra("title").takeUnless { it.isNullOrEmpty() } ?: "模板详情"
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle(title)

        val id = intent.getStringExtra("id")
        // Returning here is required: modelId is lateinit, so the requests and lookups below would
        // throw if they were reached without an id.
        if (id.isNullOrEmpty()) {
            Toast.makeText(this, "模板有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        modelId = id

        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_model_download, R.id.top_bar_right_image1)
            .setOnClickListener {
                requestDownload()
            }
        collectionBtn = findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_model_collection, R.id.top_bar_right_image)
        collectionBtn.setOnClickListener {
            // When collected, a tap deletes the first row matching modelId; otherwise it saves a
            // new row with the id and title. The flag and icon flip afterwards even if no row was
            // found to delete.
            if (isCollected) LitePal.where("modelId=?", modelId).findFirst(CollectionModel::class.java)?.delete()
            else CollectionModel().also { it.modelId = modelId; it.modelTitle = title }.save()
            isCollected = !isCollected
            collectionBtn.setImageResource(if (isCollected) R.mipmap.ic_model_collection_t else R.mipmap.ic_model_collection)
        }

        loadDetails()
        // Must run after collectionBtn is assigned above, since it may change the button's icon.
        checkCollected()

        setupContainers(findViewById(ViewIds.containerFirst), findViewById(ViewIds.containerSecond))

        // The tip shows the same folder that downloadFile saves into.
        findViewById<TextView>(ViewIds.downtip)
            .text = "模版下载保存位置：${App.getContext().getDownloadPath()}"
    }

    override fun checkStoragePermission() {
        super.checkStoragePermission()
        // Only the granted case is handled: the address request starts when the callback reports a
        // grant.
        PermissionHelper.request(this, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                requestDownloadAddress()
            }
        }, "android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    private fun checkCollected() {
        val model = LitePal.where("modelId=?", modelId).findFirst(CollectionModel::class.java)
        if (model != null) {
            isCollected = true
            collectionBtn.setImageResource(R.mipmap.ic_model_collection_t)
        }
    }

    /**
     * Posts the id as a form field, and RxLife delivers the result on the main thread, bound to
     * this activity's lifecycle. Success hides the empty view and loads the cover; failure shows a
     * retry button that calls this method again.
     */
    private fun loadDetails() {
        RxHttp
            .postForm("https://api.service.example/v1/goods/details")
            .add("id", modelId)
            .asClass(ModelPreviewModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
                val data = it.data
                loadPreviewImage(data.cover.imgUrl)
            }, {
                findViewById<QMUIEmptyView>(ViewIds.emptyView)
                    .show(false, "加载失败", null, "重新加载", View.OnClickListener {
                        loadDetails()
                    })
            })
    }

    /**
     * Glide's downloadOnly yields the cached image as a File, so the view can read it by URI.
     * computeFitScale decodes the file's bounds again on each of its three calls below.
     */
    private fun loadPreviewImage(url: String) {
        Glide.with(this)
            .downloadOnly().load(url)
            .into(object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model).setMinimumScaleType(
                        SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // Min and max scale are equal, so the preview sits at one fixed zoom. For
                    // example, if getScreenWidth gives 1080 and the image is 2160 px wide, the scale is
                    // 0.5.
                    findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model)
                        .minScale = computeFitScale(resource)
                    findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model)
                        .maxScale = computeFitScale(resource)
                    // Starts the view at the fit scale, with source point (0,0) as the center and
                    // orientation 0.
                    findViewById<SubsamplingScaleImageView>(ViewIds.ssiv_preview_model)
                        .setImage(
                            ImageSource.uri(Uri.fromFile(resource)),
                            ImageViewState(computeFitScale(resource), PointF(0F, 0F), 0)
                        )
                }
            })

    }

    /**
     * The loading indicator shown here is hidden either in the error branch below or by
     * downloadFile on every path it takes.
     */
    private fun requestDownloadAddress() {
        showLoading("")
        RxHttp.get("https://api.service.example/v1/down/addr")
            .add("goodsId", modelId)
            .asClass(DownloadUrlModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                downloadFile(it.data.downAddr)
            }, {
                hideLoading()
                showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载失败")
            })
    }

    private fun downloadFile(url: String) {
        val savePath = App.getContext().getDownloadPath()
        // The file name is the text after the last slash: for .../files/a.pptx it is a.pptx. A URL
        // with no slash is used whole, because lastIndexOf gives -1 and the substring starts at 0.
        val fileIndex = url.lastIndexOf("/")
        val fileName = url.substring(fileIndex + 1)
        val filePath = "$savePath/$fileName"
        val targetFile = File(filePath)
        // A name that leaves the folder fails here. With .. the canonical path is the parent
        // folder. With an empty name after a trailing slash, the path equals the folder itself,
        // which lacks the required trailing separator.
        if (!isInsideFolder(File("$savePath/"), targetFile)) {
            hideLoading()
            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载失败！")
            return
        }
        // Already downloaded earlier: nothing to fetch
        if (targetFile.exists()) {
            hideLoading()
            showSuccessTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "PPT已下载~")
            return
        }
        // Reached only when the target is inside the folder and not yet present; both branches end
        // the loading that requestDownloadAddress started.
        RxHttp.get(url).asDownload(filePath)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                // The file is registered with the media scanner only if it exists after the download.
                if (targetFile.exists()) {
                    FileUtil.notifyFileAdded(this, filePath)
                }
                showSuccessTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载成功~")
            }, {
                hideLoading()
                showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "下载失败！")
            })
    }

    override fun finish() {
        // The result is RESULT_OK only when the model is not collected at close; otherwise the
        // result is left unchanged.
        if (!isCollected) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        return try {
            val basePath = folder.canonicalFile.path
            // The separator is appended so that a sibling folder such as /data/dl2 does not pass
            // as being inside /data/dl.
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            file.canonicalFile.path.startsWith(prefix)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Screen width divided by image width in pixels, so the image spans the screen width. For
     * example, a 1080 px screen and a 540 px image give 2.0, used as the min, max and initial
     * scale.
     */
    private fun computeFitScale(file: File): Float {
        return QMUIDisplayHelper.getScreenWidth(this) / readImageWidth(file)
    }

    // Decodes only the bounds to get the image width without loading the bitmap
    private fun readImageWidth(file: File): Float {
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, option)
        return option.outWidth.toFloat()
    }
}
