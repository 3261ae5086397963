// Views of layout fragment_ppt_text as Fragment properties (what the Kotlin synthetic plugin generated).
package kotlinx.android.synthetic.main.fragment_ppt_text

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selredex.power.nnine.R

val Fragment.recycler_ppt_text_font: RecyclerView get() = view!!.findViewById(R.id.recycler_ppt_text_font)
val Fragment.recycler_ppt_text_color: RecyclerView get() = view!!.findViewById(R.id.recycler_ppt_text_color)
