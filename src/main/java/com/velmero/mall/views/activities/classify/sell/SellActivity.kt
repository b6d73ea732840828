/*
 * Declares the SellActivity class, which has no supertype, body or members.
 */
package com.velmero.mall.views.activities.classify.sell

class SellActivity
