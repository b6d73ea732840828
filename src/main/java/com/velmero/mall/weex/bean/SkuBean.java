package com.velmero.mall.weex.bean;

/**
 * Sku属性类
 */
public class SkuBean {
}
