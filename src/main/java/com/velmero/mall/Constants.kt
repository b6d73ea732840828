/*
 * Collects the app's shared values in one singleton with nested groups: packet type codes, screen
 * request codes, audio and video defaults, links, intent and bundle keys, server response codes
 * and user-facing error texts. Nearly every member is a compile-time constant, which is copied
 * into each caller at build time, so changing one needs every user rebuilt. The five refresh flags
 * are the only mutable state, and every caller in the process shares them. dirName is the one
 * computed value and is rebuilt on every read.
 */
package com.velmero.mall

import android.os.Environment

object Constants {

    /**
     * 通用流程控制常量
     * */
    const val VERSION = 0
    const val TAG = "hdc-debug"
    /**
     * The value is the standard HTTP header name, so it names the header rather than holding a
     * token.
     */
    const val AUTH_TOKEN = "Authorization"
    /**
     * 消息类型
     * */
    const val PING = 0x65//心跳数据包
    const val PONG = 0x66//心跳数据包回复
    const val TEXT = 0x67//普通文本消息
    const val PIC_FILE = 0x68//图片文件
    const val TEXT_READ = 0x69
    const val TEXT_RECALL = 0x6A
    const val ADD_FRIEND_REQUEST = 0x6B//添加好友请求
    const val ADD_FRIEND_RESPONSE = 0x6C//添加好友响应

    /**
     * 页面请求码
     * */
    const val REQUEST_ADDRESS_FLAG = 10001
    const val REQUEST_COUPON_FLAG = 10002
    const val REQUEST_PAY_FLAGE = 10003
    const val REQUEST_OPEN_GPS = 10004
    const val REQUEST_PAYPWD_FALG = 10005
    const val REQUEST_BANK_FALG = 10006

    /**
     * 音视频默认参数
     * */
    const val DEFAULT_AUDIO_RECORD_SOURCE = 1
    /**
     * A rate of 44100 means 44100 samples per second.
     */
    const val DEFAULT_AUDIO_SAMPLE_RATE = 44100
    const val DEFAULT_AUDIO_CHANNEL_CONFIG = 16
    const val DEFAULT_AUDIO_FORMAT = 2
    const val DEFAULT_CODEC_CHANNEL_COUNT = 2
    /**
     * 64000 bits per second is 64 kbps for encoded audio, and the video default below, 256000, is
     * 256 kbps.
     */
    const val DEFAULT_ENCODER_BIT_RATE = 64000
    const val DEFAULT_PLAY_CHANNEL_CONFIG = 4
    const val DEFAULT_PLAY_MODE = 1
    const val DEFAULT_PLAY_STREAM_TYPE = 0
    const val DEFAULT_VIDEO_BIT_RATE = 256000
    const val DEFAULT_VIDEO_FRAME_RATE = 30

    //微信公众注册链接
    const val SHARE_URL_Weixin = "http://weixin.mall.example/v1/passport/register"
    //分享
    const val SHARE_URL = "http://weixin.mall.example/Shop/item?id="
    /**
     * A Base64 string with no PEM header lines, so code that loads it must decode it before
     * building a key.
     */
    const val RSA_PUBLIC_KEY ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCjFxUl9tGsp2i2bVZUH+FVvrTm4WuaZA9ZPDSr10LLplaybJxfkB9vTtXYoBC4FaFU0KMfOQwBQWStiWNpfK9TUjarXKZxBhNecYimh1JLqJgyNLv9qI9v/GVCQaKLnY5TejfZyETEJ0XpoMetY6Oz1bOaGcMWyvNARu0mL8dJwIDAQAB"

    /**
     * These flags start false and keep whatever value was last written until some code sets them
     * again; they are plain vars, not constants.
     */
    var bank_need_refresh = false
    var wallet_need_refresh = false
    var cart_need_refresh = false
    var person_need_refresh = false
    var manager_address_need_refresh = false
    /**
     * 面部识别缓存图片
     * */
    val dirName: String
        get() {
            val sd = Environment.getExternalStorageDirectory();
            return sd.absolutePath + "/flower/faceapp"
        }
    /**
     * 图片缓存地址
     * */
    const val cacheCampareImage = "flower_mall_campareimage"
    /**
     * 图片缓存地址
     * */
    const val cacheImage = "flower_mall_image"

    /**
     * 请求参数
     * */
    object Params {
        const val TYPE = "Type"
        const val KEYWORD = "keyword"
        const val CATEGORY = "Category"
        const val PAGE = "Page"
        const val PAGEINDEX = "PageIndex"
        const val PAGESIZE = "PageSize"

    }

    /**
     * intent 参数
     * */
    const val PARCELABLE_EXTRA_KEY = "extra_key"
    /**
     * @description 数据传递key
     *
     * */

    object DeliveryDataKey {
        const val PAGE_INDEX = "page_index"
        const val PARCELABLE = "parcelable"
        const val PAY_TYPE = "pay_type"
        const val PAY_JSON_DATA = "pay_json_data"
        const val ORDER_ID = "orderId"
        const val SHOP_ID = "shop_id"
        const val THRID_TOKEN = "third_token"
        const val NAME = "name"
        const val MONEY = "money"
        const val TYPE = "type"
        const val CARD_NUM = "card_num"
        const val SPEED = "speed"
        const val START_POINT = "start_point"
        const val END_POINT = "end_point"
        const val PICTURES = "pictures"
        const val FLOWER_TYPE = "flower_type"
        const val WEB_URL = "web_url"
        const val WEB_TITLE = "web_title"
        const val IS_GOTO_MAIN = "is_goto_main"
        const val ICON_URL = "icon_url"
        const val CODE = "code"
        const val CITY = "city"
        const val ADDRESS = "address"
        const val ID = "id"
    }

    /**
     * 七牛文件空间
     * */
    object QiNiuSpace {
        const val BUCKET_PRODUCT = "bucket-product"//商品
        const val BUCKET_AUTH = "bucket-authentication"//身份认证(加密)
        const val BUCKET_BUSINESS = "bucket-businesslicense"//营业执照
        const val BUCKET_AVATAR = "bucket-avatar"//头像
        const val BUCKET_COMMENT = "bucket-comment"//评论
    }

    /**
     * @description 网页动作
     *
     * */
    object WebAction {
        const val WEB_CLOSE = "close"
    }

    /**
     * @description 倒计时type
     *
     * */
    object CountDownType {
        const val CHECK_PHONE_TYPE = "check_phone_type"
        const val FIND_PWD_TYPE = "find_pwd_type"
        const val BIDN_PHONE_TYPE = "bind_phone_type"
        const val LOGIN_TYPE = "login_type"
        const val JD_PAY_TYPE = "jd_pay_type"
    }

    /**
     * @description 首页分类
     *
     * */
    object ClassifyType {
        /**
         * The three home entries use negative codes -1, -2 and -3, one each.
         */
        const val HOT_SELL_TYPE = -1
        const val FLOWER_GOODS_TYPE = -2
        const val MAP_TYPE = -3
    }

    /**
     * @description 订单状态tab
     *
     * */
    object OrderTab {
        /**
         * ORDER_ALL is -1, outside the 0 to 4 range used by the status tabs, so it cannot match a
         * single status.
         */
        const val ORDER_ALL = -1
        const val ORDER_CANCEL = 0
        const val ORDER_WAIT_PAY = 1
        const val ORDER_WAIT_DELIVERY = 2
        const val ORDER_WAIT_RECEIVE = 3
        const val ORDER_FINISH = 4
    }

    /**
     * @description 支付类型
     *
     * */
    object PayType {
        /**
         * Payment types are strings, so a match needs text equality; the number 1 would not equal
         * "1".
         */
        const val WEIXIN_PAY_TYPE = "1"
        const val ALI_PAY_TYPE = "2"
        const val JD_PAY_TYPE = "3"
        const val CHANGE_PAY_TYPE = "change_pay"
    }

    /**
     * @description 响应码
     *
     * */
    object ResponseCode {
        /**
         * Codes are held as strings, so checks must compare text. Success is "2000", most failures
         * are in the 4001 to 4022 range, and "5000" covers service errors.
         */
        const val SUCCESS = "2000"
        const val TOKEN_INVAILD = "4001"
        const val SERVICE_ERROR = "5000"
        const val PARAM_INVAILD = "4002"
        const val PARAM_FAIL = "4003"
        const val UNFIND_RESOURCES = "4004"
        const val GET_TOKEN_FAIL = "4005"
        const val SCORE_NOT_ENOUGH = "4006"
        const val BALANCE_NOT_ENOUGH = "4007"
        const val DEPOSIT_FAIL = "4008"
        const val HAS_NOT_DEPOSIT_OR_AUTH = "4009"
        const val PACKAGE_OVERDUE = "4010"
        const val HAS_ORDER_NOT_PAY = "4011"
        const val PACKAGE_NOT_SUIT = "4012"
        const val MAKE_ORDER_FAIL = "4013"
        const val OTHER_LOGIN_NOT_BING = "4014"
        const val NEED_PAY_BY_ONCE = "4015"
        const val EXPIRES = "2591999"
        const val PAY_PWD_FALSE="4022"

    }

    /**
     * @description 加载类型：普通加载 刷新 加载更多
     *
     * */
    object LoadType {
        /**
         * The loading modes are 0 for a normal load, 1 for refresh and 2 for load more.
         */
        const val NORMAL_LOADING=0
        const val REFRESH_LOADING=1
        const val LOAD_MORE_LOADING=2
    }

    /**
     * @description 项目相关链接地址
     *
     * */
    object URL {
        /**
         * The base address ends with a slash, so a relative path can be appended directly.
         */
        const val TEST_URL = "https://app.mall.example/v15/"
        //用户服务协议web
        const val USER_AGREEMENT_URL = "http://weixin.mall.example/plain/flower"


    }

    /**
     * @description 错误常量值
     *
     * */
    object Err {
        /**
         * Most entries are messages shown to the user.
         */
        const val LOGIN_TOEKN_INVAILD = "token已失效，请重新登录"
        const val VERIFY_CODE_NULL = "请输入验证码"
        const val SEND_VERIFY_CODE_FAIL = "获取验证码失败"
        const val LOGIN_FAIL = "登录失败"
        const val REAL_NAME_INVALIDE = "请输入正确的姓名"
        const val ID_CARD_INVALIDE = "身份证号输入有误，请重新输入"
        const val ID_CARD_EMPTY = "请输入正确的身份证号"
        const val ADDRESS_INVALIDE = "请输入正确的地址"
        const val NATION_INVALIDE = "请输入正确的民族"
        const val BIRTHDAY_INVALIDE = "请输入正确的出生年月"
        const val SIGN_ISSUE_INVALIDE = "请输入签发机关"
        const val SIGN_DATE_INVALIDE = "身份证有效期格式不正确，请重新扫描背面信息"
        const val SIGN_DATE_OVERDUE = "身份证有效期已过期"
        const val SIGN_DATE_EMPTY = "请输入有效期"
        const val BANK_CARD_INVALIDE = "请输入正确的卡号"
        const val PHONE_INVAILD = "请输入正确的手机号"
        const val PHONE_NULL = "请输入正确的手机号"
        const val LOCAION_FAIL = "未获取到定位信息"
        const val RUQEST_FAIL = "当前网络不可用，请检查网络设置"
        const val SELECT_START_TIME_NULL = "请选择开始日期"
        const val SELECT_END_TIME_NULL = "请选择结束日期"
        const val SELECT_PAY_TYEP_NULL = "请先选择支付方式"
        /**
         * Unlike its neighbours, this entry is a numeric code kept as a string, not a message.
         */
        const val BANK_TRANSCODE_ERR = "1001"
        const val QUERY_BANK_INFO_FAIL = "查询银行卡信息失败"
        const val FEEDBACK_NULL = "请填写意见反馈"
        const val QUERY_THIRD_LOGIN_FAIL = "获取第三方登录信息失败"
        const val UPLOAD_HEAD_PATH_NULL = "上传七牛头像地址为空"
        const val UPLOAD_HEAD_FAIL = "上传头像失败，请重新设置"
        const val TOP_UP_MONEY_NULL = "请输入金额"
    }

}
