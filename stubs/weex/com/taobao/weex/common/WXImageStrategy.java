// Stand-in for the Weex SDK's image loading strategy (the app ignores it).
package com.taobao.weex.common;

public class WXImageStrategy {
}
