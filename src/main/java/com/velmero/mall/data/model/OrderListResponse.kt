/*
 * Gson models for an order list response. OrderListResponse fills the type parameter of
 * BaseListResponse with OrderListInfo, so each list entry becomes one OrderListInfo. Each
 * OrderListInfo keeps its items as Order objects under the "OrderSubData" key. JSON keys are
 * mapped by @SerializedName, and money and id values stay as strings.
 */
package com.velmero.mall.data.model

import com.google.gson.annotations.SerializedName

class OrderListResponse:BaseListResponse<OrderListResponse.OrderListInfo>() {
    data class OrderListInfo(
        @SerializedName("Id") val id: Int?,
        @SerializedName("ShopName") val shopName: String?,
        @SerializedName("ShopId") val shopId: String?,
        @SerializedName("OrderNo") val orderNo: String?,
        @SerializedName("OrderMoney") val orderMoney: String?,
        @SerializedName("State") val state: Int?,
        @SerializedName("CreateTime") val createTime: String?,
        @SerializedName("OrderSubData") val orderSubData:List<Order>?,
        @SerializedName("ReturnsState") val returnsState:Int?,//商家售后:0=无售后 1=已售后
        @SerializedName("EvaluateState") val evaluateState:Int?,//评价状态:0=未评价1=已评价
        @SerializedName("ReceiveName") val receiveName:String?,
        @SerializedName("ReceivePhone") val receivePhone:String?,
        @SerializedName("ReceiveAddress") val receiveAddress:String?,
        @SerializedName("ExpressNo") val expressNo:String?,
        @SerializedName("InvoiceState") val invoiceState:String?,
        var isSelect:Boolean=false,
        @SerializedName("LogisticsName") val logisticsName:String?,//物流公司
        @SerializedName("LogisticsId") val logisticsId:String?,//物流编号
        @SerializedName("HeadImg") val headImg:String
    )

    /**
     * One product line inside an order, read from the OrderSubData array. Its evaluation state is
     * kept per item, apart from the order-level one.
     */
    data class Order(
        @SerializedName("Id") val id: Int?,
        @SerializedName("Pic") val pic: String?,
        @SerializedName("ProductName") val productName: String?,
        @SerializedName("Pumber") val pumber:String?,
        @SerializedName("Price") val price: String?,
        @SerializedName("ProductId") val productId: String?,
        @SerializedName("SpecialPrice") val specialPrice:String?,//特价
        @SerializedName("EvaluateState") val evaluateState:Int?//评价状态:0=未评价1=已评价
    )

}
