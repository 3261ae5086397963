/*
 * Lists the files in the app's cache temp directory as a two-column grid, newest first, once
 * storage permission is granted. The list is loaded the first time the tab is visible with its
 * view in place. Tapping an item opens a preview screen, and an OK result removes that item. The
 * create button opens the editor, and an OK result carrying a non-empty path inserts it at the
 * top. The result launchers are registered in onAttach, and `selectedIndex` connects a tapped item
 * to the preview result.
 */
package com.selredex.power.nnine.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.activity.PptEditorActivity
import com.selredex.power.nnine.activity.PptPreviewActivity
import com.selredex.power.nnine.adapter.ImageUrlAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.download.PermissionHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

class LocalPptFragment : BaseFragment() {

    /**
     * Holds absolute file path strings, which are passed straight to the preview screen as its
     * "path" extra.
     */
    private lateinit var pathAdapter: ImageUrlAdapter
    /**
     * Becomes true only after permission is granted and the files are read, and it then stops any
     * further load attempts.
     */
    private var loaded = false
    private var permissionRequested = false
    private var previewLauncher: ActivityResultLauncher<Intent>? = null
    private var editorLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Stays -1 until an item is tapped, and the preview result callback removes the row at this
     * position.
     */
    private var selectedIndex = -1

    override fun initView() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("创建")

        pathAdapter = ImageUrlAdapter(mutableListOf())
        pathAdapter.setOnItemClickListener { _, _, position ->
            selectedIndex = position
            previewLauncher?.launch(Intent(context, PptPreviewActivity::class.java).apply {
                putExtra("path", pathAdapter.getItem(position))
            })
        }

        requireView().findViewById<RecyclerView>(ViewIds.recycler_main3).apply {
            layoutManager = GridLayoutManager(this@LocalPptFragment.context, 2)
            adapter = pathAdapter
        }

        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_create).setOnClickListener {
            editorLauncher?.launch(Intent(context, PptEditorActivity::class.java))
        }
        // The pager may mark this tab visible before its view exists: ask now.
        if (userVisibleHint) setUserVisibleHint(true)
    }

    /**
     * registerForActivityResult must be called before the fragment is created, so the launchers
     * exist before initView can wire clicks to them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The preview screen is only launched from an item click, so `selectedIndex` is
                // always set before this runs.
                pathAdapter.removeAt(selectedIndex)
                updateEmptyView()
            }
        }

        editorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val path = result.data!!.getStringExtra("path")
                if (!path.isNullOrEmpty()) {
                    // Inserting at position 0 keeps a new file at the top, which matches the
                    // newest-first order of loadFiles.
                    pathAdapter.addData(0, path)
                    updateEmptyView()
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Either flag blocks the request, so permission is asked at most once even if the pager
        // reports visibility again.
        if (permissionRequested || loaded) return

        // The view check matters because the pager can call this before initView; initView then
        // calls it again itself.
        if (isVisibleToUser && view != null) {
            requestStoragePermission()
        }
    }

    private fun requestStoragePermission() {
        // This is set before the callback, so a denied request is not repeated: `loaded` stays
        // false with no later retry.
        permissionRequested = true
        PermissionHelper.requestPermissions(this, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                loaded = true
                loadFiles()
            }
        }, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun loadFiles() {
        val dir = File(App.getContext().getCacheTempPath())
        // listFiles gives null when the path is not a readable directory, and that case is handled
        // with the empty case below.
        val files = dir.listFiles()
        // When nothing is found, the adapter and the empty image keep their current state.
        if (files.isNullOrEmpty()) return

        // This sorts the array in place, so files modified at 100 and 200 come out as 200 then
        // 100.
        files.sortWith(ModifiedTimeComparator)
        val paths = mutableListOf<String>()
        for (file in files) {
            paths.add(file.absolutePath)
        }
        // setList replaces the whole list rather than appending to it.
        pathAdapter.setList(paths)
        updateEmptyView()
    }

    private fun updateEmptyView() {
        val empty = requireView().findViewById<ImageView>(ViewIds.iv_empty)
        // The placeholder is shown only when the adapter has no items.
        empty.visibility = if (pathAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main3
    }

    // Newest files first
    private object ModifiedTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // Comparing o2 to o1 reverses the natural order, which makes the sort descending.
            return o2.lastModified().compareTo(o1.lastModified())
        }
    }
}
