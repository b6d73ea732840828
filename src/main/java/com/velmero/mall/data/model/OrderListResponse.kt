package com.velmero.mall.data.model

class OrderListResponse:BaseListResponse<OrderListResponse.OrderListInfo>() {
    /**
     * isSelect is a var in a data class, so toggling it changes equals and hashCode. HeadImg is
     * the only field that cannot be null.
     */
    data class OrderListInfo(
        val Id: Int?,
        val ShopName: String?,
        val ShopId: String?,
        val OrderNo: String?,
        val OrderMoney: String?,
        val State: Int?,
        val CreateTime: String?,
        val OrderSubData:List<Order>?,
        val ReturnsState:Int?,//商家售后:0=无售后 1=已售后
        val EvaluateState:Int?,//评价状态:0=未评价1=已评价
        val ReceiveName:String?,
        val ReceivePhone:String?,
        val ReceiveAddress:String?,
        val ExpressNo:String?,
        val InvoiceState:String?,
        var isSelect:Boolean=false,
        val LogisticsName:String?,//物流公司
        val LogisticsId:String?,//物流编号
        val HeadImg:String
    )

    /**
     * Each item has its own EvaluateState, separate from the order's. Prices are kept as strings.
     */
    data class Order(
        val Id: Int?,
        val Pic: String?,
        val ProductName: String?,
        val Pumber:String?,
        val Price: String?,
        val ProductId: String?,
        val SpecialPrice:String?,//特价
        val EvaluateState:Int?//评价状态:0=未评价1=已评价
    )

}
