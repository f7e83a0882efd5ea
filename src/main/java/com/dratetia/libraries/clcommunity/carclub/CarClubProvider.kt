/*
 * Renders CarClub items as item_car_club rows for the multitype list. createViewHolder inflates
 * the row, and bindViewHolder fills in the picture, name, member count, car and city, then sets a
 * click listener that passes the bound item to the constructor callback. VH holds no view
 * references, so views are looked up by id on every bind.
 */
package com.dratetia.libraries.clcommunity.carclub

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.carclub.CarClub
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.facebook.drawee.view.SimpleDraweeView

class CarClubProvider(onClickItem: (CarClub) -> Unit) : ItemProvider<CarClub, CarClubProvider.VH>() {


    private val clickListener = onClickItem

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        val view = inflater.inflate(R.layout.item_car_club, parent, false)
        return VH(view)
    }

    /**
     * Suppresses the lint warning for building the member label by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: VH, item: CarClub) {
        holder.itemView.run {
            findViewById<SimpleDraweeView>(R.id.iv_av).setImageURI(item.picture)
            findViewById<TextView>(R.id.tv_club_name).text = item.name
            findViewById<TextView>(R.id.tv_numbers).text = "成员${item.members}"
            findViewById<TextView>(R.id.tv_car_set).text = item.carName
            findViewById<TextView>(R.id.tv_city).text = item.cityName

            // Set again on every bind, so a recycled row always reports the item it currently
            // shows.
            setOnClickListener {
                clickListener.invoke(item)
            }
        }
    }


    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

}
