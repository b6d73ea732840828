// Stand-in for the SmartRefreshLayout library's SpinnerStyle: how a header/footer moves while pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale
}
