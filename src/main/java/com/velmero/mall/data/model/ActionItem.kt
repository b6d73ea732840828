/*
 * Pairs a title with a drawable for an action entry, set either directly or looked up from a
 * context's resources by id.
 */
package com.velmero.mall.data.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity

class ActionItem {
    var mTitle: CharSequence? = null
    var mDrawable: Drawable? = null

    constructor(drawable: Drawable, title: CharSequence) {
        mDrawable = drawable
        mTitle = title
    }

    constructor(context: Context, titleId: Int, drawableId: Int) {
        mTitle = context.resources.getText(titleId)
        mDrawable = context.resources.getDrawable(drawableId)
    }

    /**
     * Here the title is taken as given and only the drawable is resolved from a resource id.
     */
    constructor(context: FragmentActivity?, title: CharSequence, drawableId: Int) {
        mTitle = title
        mDrawable = context!!.resources.getDrawable(drawableId)
    }
}
