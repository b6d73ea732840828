/*
 * Callbacks that each MVP screen provides, so a presenter can drive loading dialogs, errors,
 * toasts and login prompts and read the current token.
 */
package com.velmero.mall.views.base

interface MvpView {
    /***
     * 通知view加载对话框
     */
    fun showLoadingDialog()

    /***
     * 通知view加载对话框消失
     */
    fun closeLoadingDialog()

    /***
     * 展示接口异常信息
     */
    fun showError(err: String?)

    /***
     * 获取当前的Token信息
     */
    fun getToken(): String?

    /***
     * 弹出登录框并跳转到首页或者当前页面
     */
    fun goToLogin(isGoToMain: Boolean)

    /***
     * 弹出系统消息
     */
    fun showToast(msg: String?)
}
