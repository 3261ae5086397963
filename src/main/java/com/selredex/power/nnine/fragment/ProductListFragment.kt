/*
 * Shows a two-column grid of goods fetched over HTTP, filtered by the "type" and "title" fragment
 * arguments. A successful response replaces the adapter list and toggles the empty view. A failure
 * shows an error state whose retry button repeats the same request. Tapping an item stores the
 * selected model before calling performPreview. The Factory builds the argument bundle.
 */
package com.selredex.power.nnine.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.activity.ModelPreviewActivity
import com.selredex.power.nnine.adapter.CoverAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.decoration.GridSpacingItemDecoration
import com.selredex.power.nnine.entity.model.DataModel
import com.selredex.power.nnine.entity.model.Main2ItemModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class ProductListFragment : BaseFragment() {

    private lateinit var adapter: CoverAdapter
    /**
     * This is assigned on each item click, before the preview is requested.
     */
    private lateinit var selectedModel: DataModel

    override fun initView() {
        adapter = CoverAdapter(mutableListOf())

        adapter.setOnItemClickListener { _, _, position ->
            selectedModel = adapter.getItem(position)
            performPreview()
        }

        requireView().findViewById<RecyclerView>(ViewIds.recycler_main2).apply {
            layoutManager = GridLayoutManager(this@ProductListFragment.context, 2)
            // Sets spacing for the two columns, with both values given in dp and converted to
            // pixels for this device.
            addItemDecoration(GridSpacingItemDecoration(2,
                    QMUIDisplayHelper.dp2px(appContext, 16), QMUIDisplayHelper.dp2px(appContext, 7)))
            adapter = this@ProductListFragment.adapter
        }

        // The "type" argument is sent as categoryItemId and startGold, and "title" as search.
        // Either can be null when no arguments were set.
        fetchGoods(arguments?.getString("type"), arguments?.getString("title"))
    }

    private fun fetchGoods(startGold: String?, search: String?) {
        // Always requests the first page of 20 items sorted by recommendTime, so no paging happens
        // here.
        RxHttp.get("https://api.goods.example/v1/goods/lists?bannerItemId=&categoryId=1&categoryItemId=${startGold.orEmpty()}&endGold=&goodsColor=&num=20&order=recommendTime&page=1")
                .add("search", search)
                .add("startGold", startGold)
                .asClass(Main2ItemModel::class.java)
                .to(RxLife.toMain(this))
                .subscribe(Consumer<Main2ItemModel> { model ->
                    adapter.setList(model.data)
                    // A null or empty result shows the empty message; otherwise the view is
                    // hidden, which also clears any earlier failure state after a retry.
                    if (model.data.isNullOrEmpty()) {
                        requireView().findViewById<QMUIEmptyView>(ViewIds.empty_view).show("暂无数据！", null)
                    } else {
                        requireView().findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
                    }
                }, LoadErrorHandler(startGold, search))
    }

    override fun openPreview() {
        // post delays the launch until the RecyclerView's message queue runs it.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_main2).post {
            if (selectedModel != null) {
                ModelPreviewActivity.start(context, selectedModel.id.toString(), selectedModel.title)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main2_item
    }

    /**
     * Keeps the original arguments so that a retry sends an identical request.
     */
    private inner class LoadErrorHandler(
            private val startGold: String?,
            private val search: String?
    ) : Consumer<Throwable> {

        override fun accept(ex: Throwable) {
            // Replaces the grid area with a failure message and a retry button.
            requireView().findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "加载失败！", null,
                    "重新加载", RetryClickListener())
        }

        private inner class RetryClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // Starts the same fetch again, and its success or error handler then replaces this
                // failure state.
                fetchGoods(startGold, search)
            }
        }
    }

    companion object Factory {
        fun newInstance(type: String, title: String): ProductListFragment {
            return ProductListFragment().apply {
                // Stores the values under the keys that initView reads back to build the request.
                arguments = Bundle().apply { putString("type", type); putString("title", title) }
            }
        }
    }
}
