/*
 * Tracks the app's open activities in a stack and lets callers finish them singly, by class, as
 * one of two separately registered groups, or all at once. Every activity goes into activityStack
 * through addActivity, while addLoginRemove and addOtherRemove also register some of them in group
 * stacks so that one call can close a group and drop it from the main stack. Each stack is created
 * on its first add, so the methods allow for it still being null. AppExit finishes everything and
 * then ends the process.
 */
package com.velmero.mall.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import java.util.Stack

object AppManager {

    /**
     * Main record in the order activities were added, so its top is the most recent one.
     */
    private var activityStack: Stack<Activity>? = null
    private var loginRemoves: Stack<Activity>? = null
    private var otherRemoves: Stack<Activity>? = null
    private var instance: AppManager? = null

    private var TAG: String = "AppManager"

    fun addActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack?.add(activity)
    }

    fun addLoginRemove(activity: Activity) {
        if (loginRemoves == null) {
            loginRemoves = Stack()
        }
        loginRemoves?.add(activity)
    }

    fun addOtherRemove(activity: Activity) {
        if (otherRemoves == null) {
            otherRemoves = Stack()
        }
        otherRemoves!!.add(activity)
    }

    fun finishAllLoginRemoves() {
        if (loginRemoves == null || loginRemoves!!.isEmpty()) {
            return
        }
        for (activity in loginRemoves!!) {
            activity.finish()
        }
        // The group members are finished before they are removed here, which stops currentActivity
        // from returning a finished group member.
        activityStack?.removeAll(loginRemoves!!)
        loginRemoves!!.clear()
    }

    fun finishAllOtherRemoves() {
        if (otherRemoves == null || otherRemoves!!.isEmpty()) {
            return
        }
        for (activity in otherRemoves!!) {
            activity.finish()
        }
        activityStack?.removeAll(otherRemoves!!)
        otherRemoves!!.clear()
    }

    fun currentActivity(): Activity? {
        // Null before the first addActivity and once the stack is empty.
        return activityStack?.lastOrNull()
    }

    fun finishActivity() {
        finishActivity(activityStack?.lastOrNull())
    }

    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // Also taking it out of the group stacks keeps a later group finish from calling
            // finish on it a second time.
            loginRemoves?.remove(activity)
            otherRemoves?.remove(activity)
            activityStack?.remove(activity)
            activity.finish()
        }
    }

    fun finishActivity(cls: Class<*>) {
        // filter copies the matches into a new list, so removing them from the stack does not
        // disturb the iteration. The class must match exactly, so subclasses are not finished.
        activityStack?.filter { it.javaClass == cls }?.forEach { finishActivity(it) }
    }

    fun finishAllActivity() {
        if (activityStack == null || activityStack!!.isEmpty()) {
            return
        }
        loginRemoves?.clear()
        otherRemoves?.clear()
        for (activity in activityStack!!) {
            activity.finish()
        }
        activityStack!!.clear()
    }

    fun AppExit(context: Context) {
        try {
            finishAllActivity()
            // A null service or a refused kill is caught below and only logged, and then the
            // process keeps running.
            val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            activityMgr!!.killBackgroundProcesses(context.packageName)
            System.exit(0)
        } catch (e: Exception) {
            Log.e(TAG, "AppExit: Error")
        }

    }
}
