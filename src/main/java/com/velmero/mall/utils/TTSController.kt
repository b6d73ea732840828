/*
 * Wraps one iFlytek speech synthesizer in a process-wide object and speaks the navigation prompts
 * that the AMap navigation SDK sends to it as a listener. The object's init block builds the
 * synthesizer, and its init callback sets isInitSuccess only when the code is 0. startSpeaking
 * checks that flag, stops any prompt that is still playing and starts the new one. destroy
 * releases the synthesizer and clears the flag. The two-argument onGetNavigationText is the only
 * navigation callback that does anything.
 */
package com.velmero.mall.utils

import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.Toast

import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.autonavi.tbt.TrafficFacilityInfo
import com.velmero.mall.application.MyAppliciton
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener

/**
 * 合成管理类
 */
object TTSController : AMapNaviListener {
    /**
     * 初始化标志
     */
    private var isInitSuccess = false
    /**
     * 合成对象.
     */
    private var mTts: SpeechSynthesizer? = null

    /**
     * 初始化监听.
     */
    private val mTtsInitListener = InitListener { code ->
        Log.d("SHIXIN", "InitListener init() code = " + code)
        // Any nonzero code leaves isInitSuccess false, so each later startSpeaking call builds
        // another synthesizer instead of speaking.
        if (code != 0) {
            Toast.makeText(MyAppliciton.getInstance(), "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show()
        } else {
            // Until this runs, startSpeaking treats the synthesizer as unusable even though mTts
            // is already assigned.
            isInitSuccess = true
        }
    }

    /**
     * A Kotlin object's init block runs once, on the first access to TTSController, so the
     * synthesizer starts initialising before the first prompt is requested.
     */
    init {
        initSpeechSynthesizer()
    }

    /**
     * 播放
     */
    fun startSpeaking(playText: String) {
        // When the flag is false the text is not spoken at all; the call only starts a fresh
        // initialisation, so that prompt is dropped and a later one may play.
        if (isInitSuccess) {
            // Stopping first means the newest prompt replaces the one in progress.
            if (mTts != null && mTts!!.isSpeaking) {
                stopSpeaking()
            }
            // Each call passes a new listener that only logs; none of its callbacks changes
            // isInitSuccess or mTts.
            mTts?.startSpeaking(playText, object : SynthesizerListener {
                override fun onSpeakResumed() {
                    LogUtils.d("SHIXIN", "onSpeakResumed")
                }

                override fun onSpeakPaused() {
                    LogUtils.d("SHIXIN", "onSpeakPaused")
                }

                override fun onSpeakBegin() {
                    LogUtils.d("SHIXIN", "开始说话")
                }

                override fun onSpeakProgress(i: Int, i1: Int, i2: Int) {

                }

                override fun onEvent(i: Int, i1: Int, i2: Int, bundle: Bundle?) {
                    LogUtils.d("SHIXIN", "onEvent")
                }

                override fun onCompleted(speechError: SpeechError?) {
                    // The SDK passes null when the prompt was spoken without error.
                    LogUtils.d("SHIXIN", speechError?.message)
                }

                override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
                    // 合成进度
                    LogUtils.d("SHIXIN", "onBufferProgress")
                }

            })
        } else {
            // This reassigns mTts, so the synthesizer whose init failed is not used for later
            // prompts.
            initSpeechSynthesizer()
        }
    }

    /**
     * 停止播放
     */
    fun stopSpeaking() {
        mTts?.stopSpeaking()
    }

    /**
     * 初始化语音合成对象.
     */
    private fun initSpeechSynthesizer() {
        // Every synthesizer created here shares the same init listener, so a success from any of
        // them sets the one isInitSuccess flag.
        mTts = SpeechSynthesizer.createSynthesizer(MyAppliciton.getInstance(), mTtsInitListener)
        mTts?.setParameter("params", null)
        //设置使用云端引擎
        mTts?.setParameter("engine_type", "cloud")
        //设置发音人
        mTts?.setParameter("voice_name", "xiaoyan")
        //设置合成语速
        mTts?.setParameter("speed", "50")
        //设置合成音调
        mTts?.setParameter("pitch", "50")
        //设置合成音量
        mTts?.setParameter("volume", "50")
        //设置播放器音频流类型
        mTts?.setParameter("stream_type", "3")
        // 设置播放合成音频打断音乐播放
        mTts?.setParameter("request_audio_focus", "true")
        //设置音频保存格式
        mTts?.setParameter("audio_format", "wav")
        //设置音频保存路径
        mTts?.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()
                .toString() + "/msc/tts.wav")
    }

    /**
     * 退出时释放资源
     */
    fun destroy() {
        // Playback is stopped before the synthesizer is destroyed; the next startSpeaking then
        // creates a new one.
        if (null != mTts) {
            mTts!!.stopSpeaking()
            // 退出时释放连接
            mTts!!.destroy()
            // With the reference cleared, stopSpeaking and the safe calls in startSpeaking do
            // nothing until a new synthesizer is built.
            mTts = null
        }
        isInitSuccess = false
    }

    override fun onInitNaviFailure() {

    }

    override fun onInitNaviSuccess() {

    }

    override fun onStartNavi(i: Int) {

    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation) {

    }

    /**
     * This overload is left empty, so text delivered through it is never spoken.
     */
    override fun onGetNavigationText(s: String) {

    }

    /**
     * The integer argument is ignored and the text goes straight to startSpeaking, so each prompt
     * cuts off the one before it.
     */
    override fun onGetNavigationText(i: Int, s: String) {
        startSpeaking(s)
    }

    override fun onEndEmulatorNavi() {

    }

    override fun onArriveDestination() {

    }

    override fun onCalculateRouteFailure(i: Int) {

    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onArrivedWayPoint(i: Int) {

    }

    override fun onGpsOpenStatus(b: Boolean) {

    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {

    }

    override fun onNaviInfoUpdated(aMapNaviInfo: AMapNaviInfo) {

    }

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>) {

    }

    override fun onServiceAreaUpdate(aMapServiceAreaInfos: Array<AMapServiceAreaInfo>) {

    }

    override fun showCross(aMapNaviCross: AMapNaviCross) {

    }

    override fun hideCross() {

    }

    override fun showLaneInfo(aMapLaneInfos: Array<AMapLaneInfo>, bytes: ByteArray, bytes1: ByteArray) {

    }

    override fun hideLaneInfo() {

    }

    override fun onCalculateRouteSuccess(ints: IntArray) {

    }

    override fun notifyParallelRoad(i: Int) {

    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>) {

    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo) {

    }

    override fun OnUpdateTrafficFacility(trafficFacilityInfo: TrafficFacilityInfo) {

    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {

    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {

    }

    override fun showModeCross(aMapModelCross: AMapModelCross) {

    }

    override fun hideModeCross() {

    }

    override fun onPlayRing(i: Int) {

    }
}
