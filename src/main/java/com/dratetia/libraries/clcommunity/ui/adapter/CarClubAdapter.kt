/*
 * List adapter for car club items with a single registered provider, which hands each clicked item
 * to the onClickItem callback given at construction.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import com.dratetia.libraries.clcommunity.carclub.CarClubProvider
import com.dratetia.libraries.clcommunity.model.carclub.CarClubItem
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class CarClubAdapter(private val onClickItem: (CarClubItem) -> Unit) : BaseMultiAdapter<CarClubItem>() {

    init {
        register(CarClubItem::class.java, CarClubProvider { onClickItem(it as CarClubItem) })
    }
}
