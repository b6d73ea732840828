/*
 * Declares the backend calls as RxJava Observables, each emitting the parsed answer to one
 * request. Presenters subscribe on their io scheduler and observe on their main scheduler, then
 * hand the answer to checkCode or doRequest. Calls made for a signed-in user take the token as a
 * separate first argument, read from the view and possibly null. Request parameters travel as
 * String-keyed maps whose keys are the server's own names, such as PageIndex and PageSize.
 */
package com.velmero.mall.data

import com.velmero.mall.data.model.AdResponse
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.BannerResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CartProductResponse
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.CheckPayPasswordResponse
import com.velmero.mall.data.model.CodeResponse
import com.velmero.mall.data.model.CouponResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.LogisticsResponse
import com.velmero.mall.data.model.MapShopInfoResponse
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.data.model.ProductDetailResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ProductReviewsResponse
import com.velmero.mall.data.model.QiNiuTokenResponse
import com.velmero.mall.data.model.ScanProductResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.data.model.ShopListResponse
import com.velmero.mall.data.model.ShopResponse
import com.velmero.mall.data.model.ShoppingCartCountResponse
import com.velmero.mall.data.model.SupplierResponse
import com.velmero.mall.data.model.TokenResponse
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.data.model.WalletDetailResponse
import io.reactivex.Observable

/**
 * The app's backend calls, one per AppRestService endpoint. Maps may hold null values; the
 * implementation drops them, since Retrofit refuses a null field or query value.
 */
interface AppRepository {
    fun findPwdSendCode(phone: String?): Observable<CodeResponse>
    fun reSetPwd(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getUseableCouponList(token: String?, map: Map<String, String?>): Observable<CouponResponse>
    fun payJdBank(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getSupplier(count: Int): Observable<SupplierResponse>
    fun getLogistics(): Observable<LogisticsResponse>
    /**
     * The login screen passes its view's secret as encryptParam and the fixed app value "1". The
     * answer's data tells whether the phone belongs to a new customer, and that decides whether
     * login needs the agreement.
     */
    fun sendCode(encryptParam: String?, app: String): Observable<CodeResponse>
    fun getShopSelfProducts(map: Map<String, String?>): Observable<ProductListResponse>
    fun getCustomerAddress(token: String?): Observable<AddressResponse>
    fun checkPayPassword(token: String?): Observable<CheckPayPasswordResponse>
    fun changePayPassword(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun delOrder(token: String?, id: String?): Observable<BaseResponse<Any>>
    fun GetManufacturerLists(map: Map<String, String?>): Observable<ShopListResponse>
    fun applyWithdraw(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getAdImage(token: String?): Observable<AdResponse>
    fun getFlowerMaterials(map: Map<String, String?>): Observable<ProductListResponse>
    fun getQiNiuToken(token: String?,bucketName:String): Observable<QiNiuTokenResponse>
    fun changeUserInfo(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun searchProduct(map: Map<String, String?>): Observable<ProductListResponse>
    fun getShopInfo(id: String?): Observable<ShopResponse>
    fun getStrengthSupplier(): Observable<ShopInfoResponse>
    fun changeAddress(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun updateHeadImage(token: String?, avatar: String): Observable<BaseResponse<Any>>
    fun getQiNiuHeadToken(token: String?): Observable<QiNiuTokenResponse>
    fun scanProduct(barCode: String?): Observable<ScanProductResponse>
    /**
     * The answer's data.shoppingCartCount goes to showCartProductNum on the detail screen.
     */
    fun getShoppingCartCount(token: String?): Observable<ShoppingCartCountResponse>
    /**
     * Callers send ProductId and the same page number under both Page and PageIndex, with PageSize
     * 10. The answer's isEnd flag decides whether the caller's page counter moves on.
     */
    fun getProductReviews(map: Map<String, String?>): Observable<ProductReviewsResponse>
    /**
     * productId is the detail screen's own id; an answer with null data shows nothing.
     */
    fun getProductDetail(productId: String?): Observable<ProductDetailResponse>
    /**
     * Serves the hot list (Type 1) and the new list (Type 2) of one category, with Category set to
     * the page's id, PageIndex 1 and PageSize 6.
     */
    fun getRecommends(token: String?, map: Map<String, String?>): Observable<ProductListResponse>
    fun applyInvoice(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getCoupons(token: String?, map: Map<String, String?>): Observable<CouponResponse>
    /**
     * Paged like the reviews: Page and PageIndex carry the same number and PageSize is 10.
     */
    fun getPottedGoods(map: Map<String, String?>): Observable<ProductListResponse>
    /**
     * Called only with PageIndex 1 and PageSize 6, so only the first page of six is asked for.
     */
    fun getHotSellingGoods(map: Map<String, String?>): Observable<ProductListResponse>
    fun getMapShops(city_id: String?): Observable<ShopInfoResponse>
    fun getMapShopInfo(id: String?): Observable<MapShopInfoResponse>
    fun confirmReceive(token: String?, id: String?): Observable<BaseResponse<Any>>
    fun addProductEvaluation(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getChangeList(token: String?, map: Map<String, String?>): Observable<WalletDetailResponse>
    fun generatePay(token: String?, map: Map<String, String?>): Observable<CreatPayResponse>
    fun changeShoppingCartProductNum(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun deleteBankCard(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getBankCardList(token: String?): Observable<BankCardListResponse>
    fun addBankCard(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun cancelOrder(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getOrderList(token: String?, map: Map<String, String?>): Observable<OrderListResponse>
    fun delShoppingCartProduct(token: String?, id: String?): Observable<BaseResponse<Any>>
    fun changeShoppingCartProduct(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    /**
     * Keys sent: ProductId, Number (the selected quantity as text) and Color.
     */
    fun addShoppingCart(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>>
    fun getShoppingCartList(token: String?): Observable<CartProductResponse>
    fun getHomeBanners(): Observable<BannerResponse>
    /**
     * parentId may be null: the classify tab asks that way, while the category page passes its own
     * id.
     */
    fun getCategory(parentId: String?): Observable<CategoryResponse>
    fun getNewArrivals(map: Map<String, String?>): Observable<ProductListResponse>
    fun forgotPassword(map: Map<String, String?>): Observable<TokenResponse>
    /**
     * Called in two shapes. Phone login sends Mobile and VerificationCode, plus Type and the two
     * ids when binding. Third-party login sends only Type ("1" WeChat, "2" QQ) and the ids; an
     * unbound account answers with status OTHER_LOGIN_NOT_BING.
     */
    fun getToken(map: Map<String, String?>): Observable<TokenResponse>
    /**
     * Called right after a token arrives, with the token read back from the view.
     */
    fun getUserInfo(token: String?): Observable<UserResponse>
    /**
     * The map comes from the splash presenter's getParams().
     */
    fun checkVersion(map: Map<String, String?>): Observable<VersionResponse>
}
