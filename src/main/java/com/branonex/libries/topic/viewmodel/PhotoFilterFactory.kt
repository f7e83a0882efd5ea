/*
 * Holds a fixed, ordered list of eight photo filter entries and the entry the user last chose. The
 * list is built once in init, so the order of the add calls is the display order, and index 0 is
 * the unfiltered entry; only that first entry passes true as the third FilterItem argument.
 * selectFilter pushes a choice into LiveData that getSelectedFilter exposes, and release calls
 * destroy on each entry's GPU filter, so release belongs after the last render that uses them.
 */
package com.branonex.libries.topic.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.branonex.libries.send.R
import com.branonex.libries.topic.model.FilterItem
import f.a.c.c
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter

class PhotoFilterFactory(context: Application) : AndroidViewModel(context) {

    /**
     * getFilters hands out this same instance, so edits made by a caller change the ViewModel's
     * own list.
     */
    private val filters = ArrayList<FilterItem>()

    /**
     * Holds no value until selectFilter is first called, so observers receive nothing at startup.
     */
    private val selectedFilter = MutableLiveData<FilterItem>()

    init {
        // A bare GPUImageFilter draws the image unchanged, which makes this the no-filter choice.
        filters.add(
            FilterItem(
                "原图",
                GPUImageFilter(),
                true,
                R.drawable.cs_filter_normal,
                0L
            )
        )
        // GPUImage brightness is 0 for no change, so 0.1f lightens the image slightly.
        filters.add(
            FilterItem(
                "静止",
                GPUImageBrightnessFilter(0.1f),
                false,
                R.drawable.cs_filter_bright,
                0L
            )
        )
        // In GPUImage, saturation 1.0 is neutral, so 1.4f makes colours stronger. This entry and
        // the ones after it leave the trailing 0L to FilterItem's default.
        filters.add(
            FilterItem(
                "启动",
                GPUImageSaturationFilter(1.4f),
                false,
                R.drawable.cs_filter_saturation
            )
        )
        filters.add(
            FilterItem(
                "弹射",
                f.a.c.a(context),
                false,
                R.drawable.cs_filter_hudson
            )
        )
        filters.add(
            FilterItem(
                "停车",
                c(context),
                false,
                R.drawable.cs_filter_lomo
            )
        )
        // Lookup filter fed with a colour table bitmap from the assets
        val miss = GPUImageLookupFilter()
        // The table is attached before the entry is listed, so the filter is complete by the time
        // any caller gets it.
        miss.setBitmap(jp.co.cyberagent.android.gpuimage.e.a.a(context, "filter/lookup_miss_etikate.png"))
        filters.add(
                FilterItem(
                        "散热",
                        miss,
                        false,
                        R.drawable.cs_filter_miss
                )
        )
        filters.add(
            FilterItem(
                "车手",
                f.a.c.b(context),
                false,
                R.drawable.cs_filter_inkwell
            )
        )
        filters.add(
            FilterItem(
                "怠速",
                f.a.c.d_2(context),
                false,
                R.drawable.cs_filter_sierra
            )
        )
    }

    fun selectFilter(filter: FilterItem) {
        // This uses setValue, so it must run on the main thread.
        selectedFilter.value = filter
    }

    fun getFilters(): ArrayList<FilterItem> {
        return filters
    }

    /**
     * Calls destroy() on every entry's filter. The list itself is kept as it is.
     */
    fun release() {
        filters.forEach { filter ->
            filter.filter.destroy()
        }
    }

    /**
     * It is exposed read-only, so only selectFilter can change the choice.
     */
    fun getSelectedFilter(): LiveData<FilterItem> {
        return selectedFilter
    }

}
