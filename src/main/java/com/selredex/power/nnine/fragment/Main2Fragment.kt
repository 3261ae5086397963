/*
 * Builds a pager with one ProductListFragment per Main2TypeModel entry, binds the tab strip to it,
 * and adds a horizontal button list over the same models. Clicking a button marks it selected and
 * moves the pager to the same position, which lines up only because pages, titles and buttons all
 * come from getModels() in the same order.
 */
package com.selredex.power.nnine.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selredex.power.nnine.R
import com.selredex.power.nnine.adapter.MainTypeAdapter
import com.selredex.power.nnine.adapter.PageFragmentAdapter
import com.selredex.power.nnine.base.BaseFragment
import com.selredex.power.nnine.entity.Main2TypeModel
import com.qmuiteam.qmui.widget.QMUIViewPager

class Main2Fragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_main2
    }

    /**
     * Parallel lists: index i holds the page fragment and the tab title of model i.
     */
    private val channels= arrayListOf<BaseFragment>()
    private val titles= arrayListOf<String>()

    private fun initData() {
        // Cleared first so that running initView again does not add duplicate pages and titles.
        channels.clear()
        titles.clear()
        Main2TypeModel.getModels().forEach {
            channels.add(ProductListFragment.newInstance(it.id,it.title))
            titles.add(it.title)
        }
    }


    override fun initView() {
        initData()
        // Uses childFragmentManager because the pages are nested inside this fragment.
        val pageAdapter=PageFragmentAdapter(childFragmentManager,channels,titles)
        requireView().findViewById<QMUIViewPager>(R.id.vp_main2).adapter=pageAdapter
        requireView().findViewById<TabLayout>(R.id.tl).setupWithViewPager(requireView().findViewById<QMUIViewPager>(R.id.vp_main2))
        val typeAdapter=MainTypeAdapter(Main2TypeModel.getModels())
        requireView().findViewById<RecyclerView>(R.id.btnList).apply {
            layoutManager=LinearLayoutManager(this@Main2Fragment.context,LinearLayoutManager.HORIZONTAL,false)
            adapter=typeAdapter
        }
        typeAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                typeAdapter.setSelectedPosition(position)
                // Switches to the page with the button's index, without the scroll animation.
                requireView().findViewById<QMUIViewPager>(R.id.vp_main2).setCurrentItem(position,false)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
