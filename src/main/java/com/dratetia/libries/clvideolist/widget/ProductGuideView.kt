/*
 * Shows one product card from a Goods value. setupInfo hides the view for null; otherwise it fills
 * in the image and title and makes a click open the goods link through a courier request to the
 * main module's browser path. Both constructors inflate the same layout, which setupInfo relies on
 * to find its child views.
 */
package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.Goods
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.facebook.drawee.view.SimpleDraweeView

class ProductGuideView : ConstraintLayout{
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        View.inflate(context, R.layout.layout_product, this)
    }

    fun setupInfo(goods: Goods?) {
        if (goods == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        findViewById<SimpleDraweeView>(R.id.iv_product).setImageURI(goods.pic)
        findViewById<TextView>(R.id.tv_des).apply {
            text = goods.title
        }
        // Each call replaces the listener, which captures this goods, so a click opens the most
        // recently bound link.
        setOnClickListener {
            CourierManager.getInstance().handleScheme2(context, CourierRequest.Builder().apply {
                setModule("main")
                setPath("browser")
                setArguments(Bundle().apply {
                    putString("news_url", goods.link)
                })
            }.build())
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        View.inflate(context, R.layout.layout_product, this)
    }
}
