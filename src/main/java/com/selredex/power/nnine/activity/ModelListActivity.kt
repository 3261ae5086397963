/*
 * Fetches a list of classify entries for one banner item id and shows them in a two-column grid;
 * tapping an entry opens ModelPreviewActivity for its goods. loadModelList sends the request and,
 * on the main thread, either fills the adapter or hands the error to LoadErrorHandler. That
 * handler's retry button calls loadModelList again with the same id through RetryClickListener, so
 * a failed load can be repeated any number of times.
 */
package com.selredex.power.nnine.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.adapter.ClassifyAdapter
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.entity.model.ModelListModel
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class ModelListActivity : BaseActivity() {
    private lateinit var adapter: ClassifyAdapter
    override fun getLayoutId() = R.layout.activity_model_list

    /**
     * The id is sent as the bannerItemId query parameter; RxLife.toMain delivers the result on the
     * main thread and ties the subscription to this activity's lifecycle.
     */
    private fun loadModelList(id: String) {
        RxHttp.get("https://api.example/v1/banner/goods/lists?key=YOUR_API_KEY")
            .add("bannerItemId", id)
            .asClass<ModelListModel>(ModelListModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<ModelListModel> {
                override fun accept(t: ModelListModel) {
                    // setList receives classifys before it is checked; when that value is null or
                    // empty, the empty view then shows the no-data message.
                    adapter.setList(t.data.classifys)
                    if (t.data.classifys == null || t.data.classifys!!.isEmpty()) {
                        findViewById<QMUIEmptyView>(ViewIds.empty_view)
                            .show("暂无数据！", null)
                    } else {
                        findViewById<QMUIEmptyView>(ViewIds.empty_view)
                            .hide()
                    }
                }
            }, LoadErrorHandler(this, id))
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar)
            .addLeftBackImageButton()
            .setOnClickListener { finish() }
        // A null or empty title extra falls back to the fixed default title.
        val title = intent.getStringExtra("title")
        findViewById<QMUITopBarLayout>(ViewIds.topbar)
            .setTitle(if (title.isNullOrEmpty()) "推荐模板" else title)
        adapter = ClassifyAdapter(ArrayList())
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val classifysModel = adapter.getItem(position)
            ModelPreviewActivity.start(
                this@ModelListActivity,
                classifysModel.goods!!.id.toString(),
                classifysModel.goods!!.title!!
            )
        }
        findViewById<RecyclerView>(ViewIds.recycler_model_list)
            .layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(ViewIds.recycler_model_list)
            .adapter = adapter
        // Without an id extra, the request uses 36.
        loadModelList(intent.getIntExtra("id", 36).toString())
        showAds(
            findViewById(ViewIds.top_layout),
            findViewById(ViewIds.bottom_layout)
        )
    }

    /**
     * On any load error, shows the error state without a loading indicator, plus a retry button
     * bound to the same id.
     */
    private class LoadErrorHandler(
        private val activity: ModelListActivity,
        private val id: String
    ) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            activity.findViewById<QMUIEmptyView>(ViewIds.empty_view).show(
                false,
                "加载失败！",
                null,
                "重新加载",
                RetryClickListener(activity, id)
            )
        }
    }

    private class RetryClickListener(
        private val activity: ModelListActivity,
        private val id: String
    ) : View.OnClickListener {
        /**
         * Nested in the activity so it may call the private loadModelList; each click starts a
         * fresh request, whose outcome again goes through the success consumer or
         * LoadErrorHandler.
         */
        override fun onClick(v: View?) {
            activity.loadModelList(id)
        }
    }
}
