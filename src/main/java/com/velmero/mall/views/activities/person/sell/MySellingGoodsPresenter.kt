/*
 * Declares an empty class with no constructor and no members.
 */
package com.velmero.mall.views.activities.person.sell

class MySellingGoodsPresenter
