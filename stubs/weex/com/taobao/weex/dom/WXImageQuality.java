// Stand-in for the Weex SDK's image quality levels.
package com.taobao.weex.dom;

public enum WXImageQuality { ORIGINAL, LOW, NORMAL, HIGH, AUTO }
