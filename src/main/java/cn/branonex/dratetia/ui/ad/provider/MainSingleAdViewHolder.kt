package cn.branonex.dratetia.ui.ad.provider

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// hands a null item view to the base constructor
class MainSingleAdViewHolder protected constructor() : RecyclerView.ViewHolder(View::class.java.cast(null)) {
}
