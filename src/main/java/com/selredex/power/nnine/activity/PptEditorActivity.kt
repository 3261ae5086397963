/*
 * Runs a slide deck editor: a horizontal strip of page thumbnails, a frame that shows one page
 * fragment at a time, and three slide-up panels for backgrounds, icons and text. Pages are kept as
 * PptPageModel entries in a PageAdapter. Both addPage and a thumbnail click select an entry and
 * pass its fragment to showPage, which records the visible fragment in currentFragment. Page
 * fragments report back through EventBus PptPageEvent messages, which either refresh a thumbnail
 * bitmap or delete a page. Saving goes from the top bar button through a permission request and a
 * name dialog to savePpt, which writes every page bitmap as a numbered JPEG into a cache folder.
 */
package com.selredex.power.nnine.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.adapter.PageAdapter
import com.selredex.power.nnine.adapter.PageFragmentAdapter
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.entity.PptPageModel
import com.selredex.power.nnine.entity.evnet.PptBgEvent
import com.selredex.power.nnine.entity.evnet.PptPageEvent
import com.selredex.power.nnine.entity.evnet.PptTextEvent
import com.selredex.power.nnine.download.BitmapSaver
import com.selredex.power.nnine.download.FileUtil
import com.selredex.power.nnine.download.PermissionHelper
import com.selredex.power.nnine.fragment.background.PptBgFragment
import com.selredex.power.nnine.fragment.background.PptPageBaseFragment
import com.selredex.power.nnine.fragment.background.PptPage1Fragment
import com.selredex.power.nnine.fragment.background.PptPage2Fragment
import com.selredex.power.nnine.fragment.background.PptPage3Fragment
import com.selredex.power.nnine.fragment.background.PptPage4Fragment
import com.selredex.power.nnine.fragment.background.PptTextFragment
import com.selredex.power.nnine.fragment.background.IconFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class PptEditorActivity : BaseActivity() {

    /**
     * Holds the page models in slide order. An item's adapter position is the page index used for
     * save file names and for the positions carried by page events.
     */
    private lateinit var adapter: PageAdapter

    /**
     * The page fragment currently shown in fl_ppt. It is null until the first showPage call and
     * again right after a DELETE event removes it.
     */
    private var currentFragment: PptPageBaseFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ppt_editor
    }

    /**
     * Reached through triggerAction from the save button. The name dialog is opened only from the
     * onGranted callback.
     */
    override fun onActionTriggered() {
        super.onActionTriggered()
        PermissionHelper.request(this, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                showSaveDialog()
            }
        }, "android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    override fun init() {
        // Registers this activity so that the @Subscribe handler further down receives page
        // events.
        registerEventBus()
        val parent: ViewGroup? = findViewById<View>(android.R.id.content) as? ViewGroup
        // When the content root's first child is a SwipeBackLayout, swipe-back is turned off, so a
        // horizontal swipe on the editor cannot dismiss the activity.
        if (parent?.getChildAt(0) is SwipeBackLayout) {
            val mSwipeBackLayout: SwipeBackLayout =
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout
            mSwipeBackLayout.setEnableSwipeBack(false)
        }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("新建PPT")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addLeftBackImageButton()
            .setOnClickListener { finish() }

        findViewById<QMUITopBarLayout>(ViewIds.top_bar)
            .addRightImageButton(
                R.mipmap.ic_ppt_save,
                R.id.top_bar_right_image
            )
            .setOnClickListener {
                // Any open panel is slid out before the page count is checked. The return value of
                // hidePanels is not used here.
                hidePanels()
                // Saving needs at least one page. With zero pages, which is possible after
                // deletes, a toast is shown and triggerAction is never called.
                if (adapter.itemCount == 0) {
                    Toast.makeText(
                        this@PptEditorActivity,
                        "最少一张幻灯片！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    triggerAction()
                }
            }
        // initPageList creates the adapter and adds the first page. It runs before the panels are
        // built, and later reads of adapter depend on it having run.
        initPageList()
        initBgPanel()
        initIconPanel()
        initTextPanel()

        setupContainers(
            findViewById(ViewIds.fl_container1),
            findViewById(
                ViewIds.fl_container2
            )
        )
    }

    private fun showTypeDialog() {
        hidePanels()
        val builder = QMUIDialog.MenuDialogBuilder(this)
        builder.addItems(
            arrayOf(
                "标题-副标题",
                "标题-文本",
                "纯文本",
                "空白页"
            )
        ) { dialog, which ->
            dialog.dismiss()
            // Menu indices map one-to-one onto page templates: 0 to PptPage1Fragment up through 3
            // to PptPage4Fragment. Each chosen template is appended after the last page.
            when (which) {
                0 -> addPage(PptPage1Fragment.FACTORY.newInstance())
                1 -> addPage(PptPage2Fragment.FACTORY.newInstance())
                2 -> addPage(PptPage3Fragment.FACTORY.newInstance())
                3 -> addPage(PptPage4Fragment.FACTORY.newInstance())
            }
        }
        builder.show()
    }

    private fun addPage(fragment: PptPageBaseFragment) {
        val model =
            PptPageModel(
                fragment
            )
        adapter.addData(model)
        // The provider looks the model up on every call instead of capturing an index, so a page
        // still reports its current position after earlier pages are removed. For example, a page
        // added at index 2 reports 1 once page 0 is deleted.
        model.fragment.setPositionProvider { adapter.getItemPosition(model) }
        // Read after addData, so it is the new last index: 0 for an empty list, 3 when three pages
        // already existed.
        val position = adapter.getItemPosition(model)
        adapter.setSelectedPosition(position)
        val select =
            adapter.getItem(position)
        showPage(select.fragment)
        findViewById<RecyclerView>(ViewIds.recycler_ppt_page)
            .smoothScrollToPosition(position)
    }

    /**
     * path is the cache folder built from the name entered in showSaveDialog.
     */
    private fun savePpt(path: String) {
        showLoading("")
        // Page images are written off the main thread, then the result is returned
        Thread(object : Runnable {
            override fun run() {
                FileUtil.createDir(path)
                val count = adapter.itemCount
                for (index in 0 until count) {
                    val model =
                        adapter.getItem(index)
                    // The bitmap is whatever the model holds, which is the thumbnail set by the
                    // most recent UPDATE event for that page.
                    val bitmap = model.bitmap
                    // Names are the page index zero-padded to four digits: page 0 becomes 0000.jpg
                    // and page 12 becomes 0012.jpg. Name order therefore matches slide order for
                    // indices below 10000.
                    BitmapSaver.saveBitmap(
                        this@PptEditorActivity,
                        bitmap,
                        path, String.format("%04d.jpg", index)
                    )
                }
                // Hiding the loader, setting the result and navigating are posted back to the UI
                // thread, after every page file has been written.
                this@PptEditorActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        this@PptEditorActivity.hideLoading()
                        val intent = Intent()
                        intent.putExtra("path", path)
                        // The "path" extra carries the folder the pages were written to.
                        setResult(RESULT_OK, intent)
                        // ProductActivity is opened before this activity finishes. The RESULT_OK
                        // set above goes to a caller that started this activity for a result.
                        this@PptEditorActivity.startActivity<ProductActivity>()
                        finish()
                    }
                })
            }
        }).start()
    }

    /**
     * The background panel pages through three PptBgFragment tabs keyed "color", "gradient" and
     * "img". Swiping is off, so only the tab TextViews change the page.
     */
    private fun initBgPanel() {
        val fragmentManager = supportFragmentManager
        val fragments =
            arrayListOf<BaseFragment>(
                PptBgFragment.FACTORY.newInstance(
                    "color"
                ),
                PptBgFragment.FACTORY.newInstance(
                    "gradient"
                ),
                PptBgFragment.FACTORY.newInstance(
                    "img"
                )
            )
        val pageAdapter =
            PageFragmentAdapter(fragmentManager, fragments)
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_bg)
            .setAdapter(pageAdapter)
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_bg).setSwipeable(false)
        // With three pages and a limit of 3, all three tab fragments stay alive while the user
        // switches tabs.
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_bg).offscreenPageLimit = 3

        findViewById<TextView>(ViewIds.tv_ppt_bg_color).setOnClickListener {
            // A click on the tab that is already selected returns early. Any other click leaves
            // exactly one of the three tabs selected and jumps the pager to that tab's index
            // without animation.
            if (findViewById<TextView>(ViewIds.tv_ppt_bg_color).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_bg_color).isSelected = true
            findViewById<TextView>(ViewIds.tv_ppt_bg_gradient).isSelected = false
            findViewById<TextView>(ViewIds.tv_ppt_bg_img).isSelected = false
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_bg).setCurrentItem(
                0,
                false
            )
        }
        findViewById<TextView>(ViewIds.tv_ppt_bg_gradient).setOnClickListener {
            if (findViewById<TextView>(ViewIds.tv_ppt_bg_gradient).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_bg_color).isSelected = false
            findViewById<TextView>(ViewIds.tv_ppt_bg_gradient).isSelected = true
            findViewById<TextView>(ViewIds.tv_ppt_bg_img).isSelected = false
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_bg).setCurrentItem(
                1,
                false
            )
        }
        findViewById<TextView>(ViewIds.tv_ppt_bg_img).setOnClickListener {
            if (findViewById<TextView>(ViewIds.tv_ppt_bg_img).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_bg_color).isSelected = false
            findViewById<TextView>(ViewIds.tv_ppt_bg_gradient).isSelected = false
            findViewById<TextView>(ViewIds.tv_ppt_bg_img).isSelected = true
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_bg).setCurrentItem(
                2,
                false
            )
        }
    }

    /**
     * The icon panel has two IconFragment pages, keyed 1 and 2. Because it sets no offscreen
     * limit, the pager's default applies.
     */
    private fun initIconPanel() {
        val fragmentManager = supportFragmentManager
        val fragments =
            arrayListOf<BaseFragment>(
                IconFragment.FACTORY.newInstance(1),
                IconFragment.FACTORY.newInstance(2)
            )
        val pageAdapter =
            PageFragmentAdapter(fragmentManager, fragments)
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_icon)
            .setAdapter(pageAdapter)
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_icon).setSwipeable(false)

        findViewById<TextView>(ViewIds.tv_ppt_icon1).setOnClickListener {
            // Same rule as the background tabs: a repeat click does nothing, and any other click
            // selects one tab and moves the pager without animation.
            if (findViewById<TextView>(ViewIds.tv_ppt_icon1).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_icon1).isSelected = true
            findViewById<TextView>(ViewIds.tv_ppt_icon2).isSelected = false
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_icon).setCurrentItem(0, false)
        }
        findViewById<TextView>(ViewIds.tv_ppt_icon2).setOnClickListener {
            if (findViewById<TextView>(ViewIds.tv_ppt_icon2).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_icon1).isSelected = false
            findViewById<TextView>(ViewIds.tv_ppt_icon2).isSelected = true
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_icon).setCurrentItem(1, false)
        }
    }

    /**
     * The text panel has two PptTextFragment pages, keyed 1 and 2, and uses the same non-swipeable
     * tab arrangement as the icon panel.
     */
    private fun initTextPanel() {
        val fragmentManager = supportFragmentManager
        val fragments =
            arrayListOf<BaseFragment>(
                PptTextFragment.newInstance(1),
                PptTextFragment.newInstance(2)
            )
        val pageAdapter =
            PageFragmentAdapter(fragmentManager, fragments)
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_text)
            .setAdapter(pageAdapter)
        findViewById<QMUIViewPager>(ViewIds.vp_ppt_text).setSwipeable(false)
        findViewById<TextView>(ViewIds.tv_ppt_text1).setOnClickListener {
            if (findViewById<TextView>(ViewIds.tv_ppt_text1).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_text1).isSelected = true
            findViewById<TextView>(ViewIds.tv_ppt_text2).isSelected = false
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_text)
                .setCurrentItem(0, false)
        }
        findViewById<TextView>(ViewIds.tv_ppt_text2).setOnClickListener {
            if (findViewById<TextView>(ViewIds.tv_ppt_text2).isSelected) return@setOnClickListener
            findViewById<TextView>(ViewIds.tv_ppt_text1).isSelected = false
            findViewById<TextView>(ViewIds.tv_ppt_text2).isSelected = true
            findViewById<QMUIViewPager>(ViewIds.vp_ppt_text)
                .setCurrentItem(1, false)
        }
    }

    private fun initPageList() {
        adapter =
            PageAdapter(ArrayList())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A thumbnail click closes any open panel, marks the row as selected and shows
                // that page's fragment.
                hidePanels()
                this@PptEditorActivity.adapter.setSelectedPosition(position)
                val model =
                    this@PptEditorActivity.adapter.getItem(position)
                showPage(model.fragment)
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_ppt_page)
            .layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        findViewById<RecyclerView>(ViewIds.recycler_ppt_page)
            .adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_ppt_page).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // The first tab of each panel starts selected, which matches each pager's initial item 0.
        findViewById<TextView>(ViewIds.tv_ppt_bg_color).isSelected = true
        findViewById<TextView>(ViewIds.tv_ppt_icon1).isSelected = true
        findViewById<TextView>(ViewIds.tv_ppt_text1).isSelected = true
        // The editor always opens with one page, built from the same template as menu item 0.
        addPage(PptPage1Fragment.FACTORY.newInstance())
    }

    // Slides out the first open panel; returns true only when no panel was open
    private fun hidePanels(): Boolean {
        // The panels are checked in the order background, icon, text. Only the first visible one
        // is slid out on each call, taking 200 ms and moving downward.
        return if (findViewById<LinearLayout>(ViewIds.ll_ppt_bg).visibility == View.VISIBLE) {
            QMUIViewHelper.slideOut(
                findViewById(ViewIds.ll_ppt_bg),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            false
        } else if (findViewById<LinearLayout>(ViewIds.ll_ppt_icon).visibility == View.VISIBLE) {
            QMUIViewHelper.slideOut(
                findViewById(ViewIds.ll_ppt_icon),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            false
        } else if (findViewById<LinearLayout>(ViewIds.ll_ppt_text).visibility == View.VISIBLE) {
            QMUIViewHelper.slideOut(
                findViewById(ViewIds.ll_ppt_text),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            false
        } else {
            true
        }
    }

    /**
     * The dialog stays open on an empty or clashing name. It is dismissed only when savePpt is
     * about to start.
     */
    private fun showSaveDialog() {
        val dlg = Dialog(this, R.style.CustomDialog)
        dlg.setContentView(R.layout.dialog_ppt_name)
        dlg.findViewById<QMUIAlphaTextView>(ViewIds.tv_cancel)
            .setOnClickListener { dlg.dismiss() }
        dlg.findViewById<QMUIAlphaTextView>(ViewIds.tv_confirm)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    val etPrjName =
                        dlg.findViewById<EditText>(ViewIds.et_ppt_name)
                    val name = etPrjName.text.toString().trim()
                    // A name that is empty after trimming shows a tip near the top bar, using the
                    // field's hint as its text.
                    if (name.isEmpty()) {
                        showTip(
                            findViewById<QMUITopBarLayout>(
                                ViewIds.top_bar
                            ), etPrjName.hint.toString()
                        )
                        return
                    }
                    // The trimmed name is appended as-is to the cache temp path. For example,
                    // "Deck" gives "<cache temp path>/Deck".
                    val path = App.getContext().getCacheTempPath() + "/" + name
                    // An existing file or folder with that name blocks the save with a toast, so
                    // earlier output is never written into.
                    if (File(path).exists()) {
                        Toast.makeText(this@PptEditorActivity, "文件已存在！", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    dlg.dismiss()
                    savePpt(path)
                }
            })
        dlg.show()
    }

    /**
     * A fragment is added to fl_ppt the first time it is shown and only re-shown after that. A
     * previous page is hidden rather than removed, so its fragment keeps its state.
     */
    private fun showPage(page: PptPageBaseFragment) {
        val trans =
            supportFragmentManager.beginTransaction()
        if (page.isAdded) {
            trans.show(page)
        } else {
            trans.add(
                R.id.fl_ppt,
                page
            )
        }
        // Reselecting the page that is already visible skips the hide step. The page is simply
        // shown again.
        if (currentFragment != null && currentFragment != page) {
            trans.hide(currentFragment!!)
        }
        currentFragment = page
        // commit schedules the transaction on the main thread's queue, so it is not applied
        // immediately.
        trans.commit()
    }

    fun onBtnClick(view: View) {
        // The clicked view is matched by comparing it with views looked up by id. A view that
        // matches none of them does nothing.
        if (view == findViewById<ImageView>(ViewIds.iv_add_page)) {
            showTypeDialog()
        } else if (view == findViewById<QMUIAlphaImageButton>(ViewIds.btn_ppt_bg)) {
            // A PptBgEvent("all") is posted to EventBus before the background panel slides in. The
            // icon button posts no event.
            EventBus.getDefault().post(
                PptBgEvent("all")
            )
            QMUIViewHelper.slideIn(
                findViewById(ViewIds.ll_ppt_bg),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
        } else if (view == findViewById<QMUIAlphaImageButton>(ViewIds.btn_ppt_icon)) {
            QMUIViewHelper.slideIn(
                findViewById(ViewIds.ll_ppt_icon),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
        } else if (view == findViewById<QMUIAlphaImageButton>(ViewIds.btn_ppt_text)) {
            // A PptTextEvent with no arguments is posted before the text panel slides in.
            val event =
                PptTextEvent()
            EventBus.getDefault().post(event)
            QMUIViewHelper.slideIn(
                findViewById(ViewIds.ll_ppt_text),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
        }
    }

    /**
     * ThreadMode.MAIN delivers this handler on the main thread, so the adapter changes and
     * fragment transactions below run on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPptPageEvent(event: PptPageEvent) {
        // UPDATE stores the new thumbnail in the model at event.position, and setData rebinds that
        // row.
        if ("UPDATE" == event.flag) {
            val model =
                adapter.getItem(event.position)
            model.bitmap = event.bitmap
            adapter.setData(event.position, model)
        } else if ("DELETE" == event.flag) {
            // DELETE removes the row, then removes the currently shown fragment from the manager
            // and clears currentFragment before choosing the next page.
            adapter.removeAt(event.position)
            val trans =
                supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                trans.remove(currentFragment!!)
                currentFragment = null
            }
            trans.commit()
            // Worked cases: deleting index 1 of 3 leaves 2 items, so index 1, the old third page,
            // is shown. Deleting index 2 of 3 selects and shows index 1. Deleting the only page
            // leaves nothing shown.
            if (adapter.itemCount > event.position) {
                val model =
                    adapter.getItem(event.position)
                showPage(model.fragment)
            } else if (adapter.itemCount > 0) {
                adapter.setSelectedPosition(event.position - 1)
                val model =
                    adapter.getItem(event.position - 1)
                showPage(model.fragment)
            }
        }
    }

    override fun doOnBackPressed() {
        // super.doOnBackPressed() is reached only when hidePanels finds no panel visible. Otherwise this call
        // only closes the open panel.
        if (hidePanels()) {
            super.doOnBackPressed()
        }
    }

}
