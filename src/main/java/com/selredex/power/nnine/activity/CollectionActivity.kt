/*
 * Shows every saved CollectionModel from the LitePal database in a vertical list and opens
 * ModelPreviewActivity for the tapped entry. The tapped entry is remembered in clickModel. When
 * the preview finishes with RESULT_OK, exactly that entry is removed from the adapter and the
 * empty-state image is updated. The removal here touches only the list on screen, not the
 * database.
 */
package com.selredex.power.nnine.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.adapter.CollectionAdapter
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.entity.CollectionModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.litepal.LitePal

class CollectionActivity : BaseActivity() {
    private lateinit var adapter: CollectionAdapter

    /**
     * Set on each tap and read by the result callback; it stays uninitialized until the first tap.
     */
    private lateinit var clickModel: CollectionModel
    override fun getLayoutId() = R.layout.activity_collection

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("我的收藏")
        findViewById<QMUITopBarLayout>(ViewIds.topbar)
            .addLeftBackImageButton()
            .setOnClickListener(View.OnClickListener { v: View? -> finish() })
        // Drop the previewed item from the list when the preview returns RESULT_OK
        val launcher = registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK && this::clickModel.isInitialized) {
                // The isInitialized guard above keeps a result that arrives before any tap from
                // reading the unset clickModel.
                adapter.remove(clickModel)
                refreshEmptyState()
            }
        }
        // findAll reads all rows at once, synchronously on the calling thread; an empty table
        // gives an empty list and shows the empty image.
        adapter = CollectionAdapter(LitePal.findAll(CollectionModel::class.java))
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            clickModel = adapter.getItem(position)
            val intent = Intent(mContext, ModelPreviewActivity::class.java)
            intent.putExtra("id", clickModel.modelId)
            intent.putExtra("title", clickModel.modelTitle)
            // Launched through the registered launcher rather than startActivity, so the preview's
            // result code reaches the callback above.
            launcher.launch(intent)
        }
        val rv = findViewById<RecyclerView>(ViewIds.recycler_collection)
        rv.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recycler_collection).adapter = adapter

        refreshEmptyState()

        showAds(findViewById<FrameLayout>(ViewIds.top_layout), findViewById<FrameLayout>(ViewIds.bottom_layout))
    }

    /**
     * Must run after every change to the adapter's contents; the image is visible exactly when the
     * list has no items.
     */
    private fun refreshEmptyState() {
        val empty = findViewById<ImageView>(ViewIds.iv_empty)
        if (adapter.itemCount > 0) {
            empty.visibility = View.GONE
        } else {
            empty.visibility = View.VISIBLE
        }
    }
}
