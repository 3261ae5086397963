/*
 * Lists the saved PPT folders from cacheTempPath in a two-column grid, newest first, and opens the
 * tapped one in PptPreviewActivity with request code 100. The tapped position is kept in
 * selectedIndex, so a RESULT_OK reply removes that grid item. The empty image is shown whenever
 * the adapter has no items after loading or a removal.
 */
package com.selredex.power.nnine.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.ad.BaseActivity
import com.selredex.power.nnine.adapter.ImageUrlAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File

class ProductActivity : BaseActivity() {
    private lateinit var adapter: ImageUrlAdapter
    /**
     * Position of the last tapped item, which onActivityResult reads to know which entry to
     * remove.
     */
    private var selectedIndex = 0

    private fun updateEmptyView() {
        findViewById<ImageView>(ViewIds.ivEmpty).visibility =
            if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    /**
     * Each entry of cacheTempPath becomes one grid item.
     */
    private fun loadProducts() {
        App.getContext().run {
            val files = File(cacheTempPath).listFiles()
            // With no entries, the adapter stays empty and updateEmptyView is not called, so the
            // empty image keeps the visibility set in the layout.
            if (files.isNullOrEmpty()) return
            // newest first
            files.sortWith(Comparator { first, second ->
                second.lastModified().compareTo(first.lastModified())
            })
            // The paths keep the sorted order. For example, a folder modified at 2000 ms comes
            // before one modified at 1000 ms, because the comparator compares the second file's
            // time with the first's.
            val paths = ArrayList<String>().apply {
                files.forEach {
                    add(it.absolutePath)
                }
            }
            adapter.setList(paths)
            updateEmptyView()
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            setTitle("我的PPT")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        adapter = ImageUrlAdapter(ArrayList()).apply {
            setOnItemClickListener { _, _, position ->
                selectedIndex = position
                val path = adapter.getItem(position)
                Intent(mActivity, PptPreviewActivity::class.java).apply {
                    putExtra("path", path)
                    startActivityForResult(this, 100)
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerMain3).apply {
            layoutManager = GridLayoutManager(mActivity, 2)
            adapter = this@ProductActivity.adapter
        }
        loadProducts()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a reply to code 100 with RESULT_OK removes an item. PptPreviewActivity sends that
        // reply after a delete or when the folder is missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            adapter.removeAt(selectedIndex)
            updateEmptyView()
        }
    }

    override fun getLayoutId() = R.layout.activity_product
}
