/*
 * Shows a two-column grid of courses for the grade and subject saved in shared preferences,
 * filtered by a course kind of ppt, doc or video. The kind comes from the "type" launch extra and
 * is switched by tab clicks in onViewClick. Each switch, and each onResume, reloads a JSON list
 * from assets and hands it to the adapter along with the kind. Tapping an item stores it in
 * currentCourse, which openCourse then reads: videos go to SimplePlayer, and other kinds go to
 * PptImgActivity.
 */
package com.selredex.power.nnine.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.adapter.HomeCourseAdapter
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.decoration.GridSpacingItemDecoration
import com.selredex.power.nnine.download.DisplayUtil
import com.selredex.power.nnine.entity.KemuEntity
import com.selredex.power.nnine.entity.PptCourseEntity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import java.io.IOException

class TeachActivity : BaseActivity(){

    /**
     * Launch extra where 1, 2 and 3 map to ppt, doc and video. Any other value leaves the title
     * unset and courseType at its "ppt" default.
     */
    private var type = -1
    private var kemu: KemuEntity?= null
    /**
     * Serves both as the assets folder name and as the adapter's type, so it must match a folder
     * under assets.
     */
    private var courseType: String = "ppt"
    /**
     * Assigned by the item click listener. openCourse dereferences it with !! for non-video kinds,
     * so it must be set before openCourse runs.
     */
    private var currentCourse: PptCourseEntity?= null
    private lateinit var adapter: HomeCourseAdapter

    companion object Launcher {
        /**
         * With a null context nothing is started. Otherwise Anko's helper passes the type as an
         * Intent extra.
         */
        fun start(context: Context?, type: Int){
            context?.startActivity<TeachActivity>("type" to type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teach
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        type = intent.getIntExtra("type", -1)
        when(type){
            1 -> {
                findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("课件")
                courseType = "ppt"
                loadCourseList(courseType)
            }

            2 -> {
                findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("教案")
                courseType = "doc"
                loadCourseList(courseType)
            }

            3 -> {
                findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("视频")
                courseType = "video"
                loadCourseList(courseType)
            }
        }
        loadKemuPrefs()

        adapter = HomeCourseAdapter(null).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // this@apply refers to the HomeCourseAdapter, so getItem returns a
                    // PptCourseEntity rather than going through the generic adapter parameter.
                    currentCourse = this@apply.getItem(position)
                    performOpen()
                }
            })
        }
        findViewById<RecyclerView>(ViewIds.list).also {
            it.layoutManager = GridLayoutManager(this, 2)
        }.also {
            // The span count of 2 matches the GridLayoutManager, and both spacings are 12dp
            // converted to pixels.
            it.addItemDecoration(GridSpacingItemDecoration(2, DisplayUtil.dp2px(mContext, 12f), DisplayUtil.dp2px(mContext, 12f)))
        }.also {
            it.adapter = adapter
        }
    }

    private fun loadKemuPrefs(){
        val sp = mActivity.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
        // Missing keys default to 0. The values are also copied into the App singleton so that it
        // holds the same selection.
        App.getInstance().nianji = sp.getInt("nianji", 0)
        App.getInstance().kemu = sp.getInt("kemu", 0)
        kemu = KemuEntity(App.getInstance().nianji, App.getInstance().kemu)
        findViewById<TextView>(ViewIds.nianji).text = kemu!!.njStr
        findViewById<TextView>(ViewIds.kemu).text = kemu!!.kemuStr
    }

    // Course list is read from assets/<type>/<nianji><kemu>.json
    private fun loadCourseList(type: String){
        try {
            // Grade and subject are joined with no separator, so kind "doc" with nianji 3 and kemu
            // 2 opens "doc/32.json".
            val inputStream = assets.open("$type/${kemu?.nianji}${kemu?.kemu}.json")
            // The buffer is sized from available() and filled by a single read call.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, charset("UTF-8"))
            // The anonymous TypeToken keeps the generic ArrayList<PptCourseEntity> type at runtime
            // so Gson can build the entity list.
            val list: List<PptCourseEntity>? = Gson().fromJson(json, object : TypeToken<ArrayList<PptCourseEntity>>() {}.type)
            adapter.setType(type)
            adapter.setList(list)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Preferences are read first because the asset path is built from kemu.
        loadKemuPrefs()
        loadCourseList(courseType)
    }

    override fun openCourse() {
        super.openCourse()
        if ("video"==courseType){
            // The player start is posted to the top bar's message queue, so it runs after the
            // current callback. A null title opens nothing.
            findViewById<QMUITopBarLayout>(ViewIds.topbar).post {
                currentCourse?.global_title?.title?.let {
                    SimplePlayer.start(mContext, it, currentCourse!!.sourceUrl)
                }
            }
        }else{
            openPptImg(currentCourse!!)
        }
    }

    private fun openPptImg(entity: PptCourseEntity){
        Intent(mContext, PptImgActivity::class.java).let {
            it.putExtra("title", entity.global_title?.title)
            it.putExtra("imgList", DisplayUtil.toImgList(entity.custom_properties?.preview))
            it.putExtra("source", entity.sourceUrl)
            mContext.startActivity(it)
        }
    }

    fun onViewClick(view: View){
        when(view.id){
            R.id.kejian -> {
                // The clicked tab gets the highlight colour and the other two are greyed out
                // before the kind changes.
                findViewById<TextView>(ViewIds.kejian).setTextColor(Color.parseColor("#FF3B1B"))
                findViewById<TextView>(ViewIds.jiaoan).setTextColor(Color.parseColor("#AFAFAF"))
                findViewById<TextView>(ViewIds.video).setTextColor(Color.parseColor("#AFAFAF"))
                courseType = "ppt"
            }

            R.id.jiaoan -> {
                findViewById<TextView>(ViewIds.kejian).setTextColor(Color.parseColor("#AFAFAF"))
                findViewById<TextView>(ViewIds.jiaoan).setTextColor(Color.parseColor("#FF3B1B"))
                findViewById<TextView>(ViewIds.video).setTextColor(Color.parseColor("#AFAFAF"))
                courseType = "doc"
            }

            R.id.video -> {
                findViewById<TextView>(ViewIds.kejian).setTextColor(Color.parseColor("#AFAFAF"))
                findViewById<TextView>(ViewIds.jiaoan).setTextColor(Color.parseColor("#AFAFAF"))
                findViewById<TextView>(ViewIds.video).setTextColor(Color.parseColor("#FF3B1B"))
                courseType = "video"
            }

            R.id.nianji, R.id.kemu, R.id.arrow -> {
                // The current selection is passed to the chooser. A new choice is picked up when
                // onResume re-reads the preferences.
                Intent(mContext, ChooseKemuActivity::class.java).let {
                    it.putExtra("kemu", kemu)
                    startActivity(it)
                }
            }

        }
        // This runs after every handled click, including the grade/subject ones, and reloads the
        // list for the current kind.
        loadCourseList(courseType)
    }
}
