/*
 * Implements the item-click callback for an order details AdapterView; a click takes no action.
 */
package com.jaltero.farmapp.ui.activity.order

import android.view.View
import android.widget.AdapterView

//商品详情item点击事件
class ItemClickListener : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
