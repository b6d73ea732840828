/*
 * Shared click listener object whose onClick takes no action for any view.
 */
package com.velmero.mall.views.activities.flowers.detail

import android.view.View

internal object FlowerDetailClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
