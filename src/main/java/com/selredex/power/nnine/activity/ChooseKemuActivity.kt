/*
 * Lets the user pick one nianji (six options) and one kemu (three options) on a KemuEntity passed
 * in by the caller, then stores the pair. init reads the entity from the intent and draws it. Each
 * click in onViewClick changes one field of that entity and calls refreshSelection, which repaints
 * the whole screen from the entity. Only the complete button copies the chosen values to the App
 * instance and to shared preferences before closing; reset closes without writing either.
 */
package com.selredex.power.nnine.activity

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.selredex.power.nnine.App
import com.selredex.power.nnine.R
import com.selredex.power.nnine.ViewIds
import com.selredex.power.nnine.base.BaseActivity
import com.selredex.power.nnine.entity.KemuEntity

class ChooseKemuActivity : BaseActivity() {
    /**
     * Holds the working selection; it is set in init and read by every refresh and click, so
     * nothing may touch it before init runs.
     */
    private lateinit var kemuEntity: KemuEntity
    /**
     * Redraws from scratch on every change: all nine options go back to black first, so the
     * previously highlighted one is cleared, then the option matching each index gets the
     * highlight colour.
     */
    private fun refreshSelection() {
        findViewById<TextView>(ViewIds.nj1).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.nj2).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.nj3).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.nj4).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.nj5).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.nj6).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.yuwen).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.shuxue).setTextColor(Color.parseColor("#000000"))
        findViewById<TextView>(ViewIds.yingyu).setTextColor(Color.parseColor("#000000"))

        findViewById<TextView>(ViewIds.nianji).text = kemuEntity.njStr
        findViewById<TextView>(ViewIds.kemu).text = kemuEntity.kemuStr

        // Indices 0 to 5 map to nj1 to nj6; any other value leaves every nianji option black, and
        // the same holds below for kemu values outside 0 to 2.
        when (kemuEntity.nianji) {
            0 -> findViewById<TextView>(ViewIds.nj1).setTextColor(
                Color.parseColor("#4B74EF")
            )
            1 -> findViewById<TextView>(ViewIds.nj2).setTextColor(
                Color.parseColor("#4B74EF")
            )
            2 -> findViewById<TextView>(ViewIds.nj3).setTextColor(
                Color.parseColor("#4B74EF")
            )
            3 -> findViewById<TextView>(ViewIds.nj4).setTextColor(
                Color.parseColor("#4B74EF")
            )
            4 -> findViewById<TextView>(ViewIds.nj5).setTextColor(
                Color.parseColor("#4B74EF")
            )
            5 -> findViewById<TextView>(ViewIds.nj6).setTextColor(
                Color.parseColor("#4B74EF")
            )
        }

        when (kemuEntity.kemu) {
            0 -> findViewById<TextView>(ViewIds.yuwen).setTextColor(
                Color.parseColor("#4B74EF")
            )
            1 -> findViewById<TextView>(ViewIds.shuxue).setTextColor(
                Color.parseColor("#4B74EF")
            )
            2 -> findViewById<TextView>(ViewIds.yingyu).setTextColor(
                Color.parseColor("#4B74EF")
            )
        }

        showAds(findViewById<FrameLayout>(ViewIds.top_layout), findViewById<FrameLayout>(ViewIds.bottom_layout))
    }

    override fun getLayoutId() = R.layout.activity_choose_kemu

    override fun init() {
        // The caller must put a KemuEntity under the "kemu" key; if it is missing or of another
        // type, the cast throws here.
        kemuEntity = intent.getSerializableExtra("kemu") as KemuEntity

        refreshSelection()
    }

    /**
     * Option clicks only update the in-memory entity and repaint, so the latest click for each
     * field wins until complete or reset is pressed.
     */
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.reset -> finish()
            R.id.nj1 -> {
                kemuEntity.nianji = 0
                refreshSelection()
            }
            R.id.nj2 -> {
                kemuEntity.nianji = 1
                refreshSelection()
            }
            R.id.nj3 -> {
                kemuEntity.nianji = 2
                refreshSelection()
            }
            R.id.nj4 -> {
                kemuEntity.nianji = 3
                refreshSelection()
            }
            R.id.nj5 -> {
                kemuEntity.nianji = 4
                refreshSelection()
            }
            R.id.nj6 -> {
                kemuEntity.nianji = 5
                refreshSelection()
            }
            R.id.yuwen -> {
                kemuEntity.kemu = 0
                refreshSelection()
            }
            R.id.shuxue -> {
                kemuEntity.kemu = 1
                refreshSelection()
            }
            R.id.yingyu -> {
                kemuEntity.kemu = 2
                refreshSelection()
            }
            // Publishes the choice in two places: the App singleton fields for the running
            // process, and the preferences file under the keys "kemu" and "nianji" so it outlasts
            // the process.
            R.id.complete -> {
                App.getInstance().nianji = kemuEntity.nianji
                App.getInstance().kemu = kemuEntity.kemu
                val sharedPreferences = mActivity.getSharedPreferences("LuckyPrivacy", MODE_PRIVATE)
                // commit writes synchronously; the two values go in separate edits, so each one is
                // written by its own commit.
                sharedPreferences
                    .edit()
                    .putInt("kemu", kemuEntity.kemu)
                    .commit()
                sharedPreferences
                    .edit()
                    .putInt("nianji", kemuEntity.nianji)
                    .commit()
                finish()
            }
        }
    }
}
