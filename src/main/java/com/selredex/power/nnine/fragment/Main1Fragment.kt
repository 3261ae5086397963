/*
 * Shows a home screen that lists files under "video/PPT" from OssRequest and offers five fixed
 * entries. Taps do not navigate directly: a list tap stores the file in clickOssFile, an entry tap
 * stores its index in selectedItem, and both then call refreshView. handleNavigation consumes that
 * pending state, opens the player or the matching screen, and resets both fields so the same tap
 * is not acted on twice. The file list is colored from ColorUtil by position until the colors run
 * out.
 */
package com.selredex.power.nnine.fragment

import android.Manifest
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selredex.power.nnine.R
import com.selredex.power.nnine.activity.ModelListActivity
import com.selredex.power.nnine.activity.ProductActivity
import com.selredex.power.nnine.activity.SimplePlayer
import com.selredex.power.nnine.activity.TeachActivity
import com.selredex.power.nnine.adapter.SkillAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.download.ColorUtil
import com.selredex.power.nnine.download.PermissionHelper
import com.selredex.power.nnine.download.oss.OssCallback
import com.selredex.power.nnine.download.oss.OssFile
import com.selredex.power.nnine.download.oss.OssRequest
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.support.v4.startActivity

class Main1Fragment : BaseFragment() {
    private lateinit var adapterSkills: SkillAdapter
    /**
     * Pending file picked in the list; null means none pending, and handleNavigation sets it back
     * to null after opening the player.
     */
    private var clickOssFile: OssFile? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_main1
    }

    /**
     * Pending entry: -1 means none, 0 is imageLeft1 and 1 to 4 are button1 to button4;
     * handleNavigation resets it to -1.
     */
    private var selectedItem=-1

    /**
     * The result is applied inside runOnUiThread so the empty view and adapter are updated on the
     * UI thread whichever thread calls back; a null list is treated as failure.
     */
    private fun loadOssFiles() {
        OssRequest.getInstance().listFiles("video/PPT",object:OssCallback{
            override fun onFilesLoaded(files: List<OssFile>?) {
                requireActivity().runOnUiThread{
                    if (files!=null){
                        // A non-null but empty list still hides the empty view and leaves the
                        // adapter empty.
                        requireView().findViewById<QMUIEmptyView>(R.id.em).hide()
                        val colors = ColorUtil.getColors()
                        // Assign a color image to each file as long as colors are left
                        files.forEachIndexed { index, ossFile ->
                            if (index<=colors.size-1){
                                // With 3 colors and 5 files, files 3 and 4 get no imageUrl here.
                                ossFile.imageUrl=colors[index]
                            }
                        }
                        adapterSkills.setList(files)
                    }else{
                        // On failure it shows a failure message with a reload button whose click
                        // runs loadOssFiles again, so retries can repeat without limit.
                        requireView().findViewById<QMUIEmptyView>(R.id.em).show(false,"加载失败！",null,"重新加载") {
                            loadOssFiles()
                        }
                    }
                }

            }
        })
    }

    override fun initView() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("首页")
        adapterSkills = SkillAdapter(arrayListOf())
        adapterSkills.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only records the file; the player is opened later by handleNavigation.
                clickOssFile=adapterSkills.getItem(position)
                refreshView()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_main1_skills).apply {
            layoutManager = LinearLayoutManager(this@Main1Fragment.context)
            adapter = adapterSkills
        }

        // Must run after adapterSkills is created above, since the callback calls setList on that
        // lateinit field.
        loadOssFiles()
        requireView().findViewById<ImageView>(R.id.imageLeft1).setOnClickListener {
            selectedItem=0
            refreshView()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.button1).setOnClickListener {
            selectedItem=1
            refreshView()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.button2).setOnClickListener {
            selectedItem=2
            refreshView()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.button3).setOnClickListener {
            selectedItem=3
            refreshView()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.button4).setOnClickListener {
            selectedItem=4
            refreshView()
        }
    }


    override fun handleNavigation() {
        // The work is posted to imageLeft1's queue, so it runs after the current event; a pending
        // file and a pending entry can both be handled in one pass.
        requireView().findViewById<ImageView>(R.id.imageLeft1).post {
            if (clickOssFile!=null){
                val fileName = clickOssFile!!.getFileName()
                val fileUrl = OssRequest.getInstance().getFileUrl(clickOssFile?.getFileId())
                SimplePlayer.start(context,fileName,fileUrl)
                // Cleared so a later handleNavigation does not start the player again for the same
                // tap.
                clickOssFile=null
            }
            if (selectedItem!=-1) {
                // Dispatch by index: 0 opens ModelListActivity with id 36, 4 opens ProductActivity
                // only in onGranted after requesting MANAGE_EXTERNAL_STORAGE, and 1 to 3 go to
                // TeachActivity with that index; for example, button2 gives
                // TeachActivity.start(mContext, 2).
                if (selectedItem==0) startActivity<ModelListActivity>("id" to 36, "title" to "工作精选主题模板")
                else if (selectedItem==4){
                    PermissionHelper.requestPermission(requireActivity(),object:PermissionHelper.PermissionCallback{
                        override fun onGranted() {
                           startActivity<ProductActivity>()
                        }
                    },Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }else TeachActivity.start(mContext,selectedItem)
                // Reset right after dispatch, before any permission answer, so the request is not
                // issued again by the next handleNavigation.
                selectedItem=-1
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
