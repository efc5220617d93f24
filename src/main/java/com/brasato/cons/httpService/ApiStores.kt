package com.brasato.cons.httpService

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import rx.Observable

/**
 * 接口调用
 */
interface ApiStores {

    /**
     * 获取微信access_token
     */
    @GET("sns/oauth2/access_token")
    fun getAccessToken(@QueryMap params: Map<String, String?>): Observable<ResponseBody>

    /**
     * 获取微信用户信息
     */
    @GET("sns/userinfo")
    fun getWxInfo(@QueryMap params: Map<String, String?>): Observable<ResponseBody>

    /**
     * 刷新token
     */
    @POST("xxx")
    fun flushToken(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 微信登录
     */
    @POST("member/appLogin")
    fun loginWx(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 登录获取验证码
     */
    @POST("member/sendSms")
    fun sendSms(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 用户注册
     */
    @POST("member/register")
    fun register(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 用户密码登录
     */
    @POST("member/login")
    fun login(@Body body: MultipartBody): Observable<ResponseBody>


    /**
     * 验证码登录
     */
    @POST("member/codeLogin")
    fun loginCode(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 绑定手机号
     */
    @POST("member/bindPhone")
    fun bindPhone(@Body body: MultipartBody): Observable<ResponseBody>


    /**
     * 获取用户信息
     */
    @POST("member/getMemberInfo")
    fun getUserInfo(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 设置默认门店
     */
    @POST("member/changeStore")
    fun setDefaultStore(@Body body: MultipartBody): Observable<ResponseBody>


    /**
     * 添加和编辑收货地址
     */
    @POST("member/editAddress")
    fun editAddress(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 添加收货地址
     */
    @POST("member/editAddress")
    fun addAddress(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取七牛token
     */
    @POST("common/getQiniuToken")
    fun getQiniuToken(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 编辑用户信息
     */
    @POST("user/profile")
    fun editUserInfo(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 修改登录密码
     */
    @POST("member/editPwd")
    fun changePwLogin(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 设置支付密码
     */
    @POST("member/setPayPwd")
    fun changePwPay(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取帮助列表
     */
    @POST("common/getQuesList")
    fun getProblemData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取帮助详情
     */
    @POST("common/getQuesInfo")
    fun getQuesInfo(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取联系电话
     */
    @POST("member/getServiceTel")
    fun getAppPhone(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 重置密码
     */
    @POST("member/resetPwd")
    fun resetPsw(@Body body: MultipartBody): Observable<ResponseBody>


    /**
     * 获取手机下载配置
     */
    @POST("common/document")
    fun getAppConfig(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 提交意见
     */
    @POST("member/suggestion")
    fun submitIdea(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取门店类型
     */

    @POST("index/shopCategory")
    fun getStoreType(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取区域列表
     */

    @POST("member/getRangeList")
    fun getStoreOption(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 注销
     */

    @POST("member/setUserLogOff")
    fun setUserLogOff(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 入驻
     */

    @POST("member/editStore")
    fun storeIn(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取入驻信息
     */

    @POST("member/getStoreDetail")
    fun getStoreIn(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取我的门店列表
     */

    @POST("member/getMyStore")
    fun getStoreData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 更新App
     */

    @POST("common/updateApp")
    fun getAppVersion(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 删除门店
     */

    @POST("member/delStore")
    fun deleteStore(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取消息数量
     */

    @POST("member/getMsgNum")
    fun getMsgNum(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取消息列表
     */

    @POST("member/getMessageList")
    fun getNewsData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 删除消息
     */

    @POST("member/delMsg")
    fun deleteNews(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 读取消息
     */

    @POST("member/readMsg")
    fun readMsg(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取消息详情
     */

    @POST("user/noticeDetail")
    fun getNewsDetail(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     *  签到获取积分
     */

    @POST("member/sign")
    fun userSign(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     *  获取公告列表
     */

    @POST("common/getNotice")
    fun getAnnouncementData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     *  获取公告详情
     */

    @POST("common/getNoticeDetail")
    fun getAnnouncementDetail(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     *  首页
     */

    @POST("shop/home")
    fun getHomeData(@Body body: MultipartBody): Observable<ResponseBody>
    /**
     * 获取优惠券列表
     */

    @POST("member/ticketList")
    fun getCouponsAllData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 领取优惠券
     */

    @POST("member/getTicket")
    fun obtainCoupon(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取我的优惠券列表
     */

    @POST("member/getMyCoupon")
    fun getCouponsData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取地址列表
     */

    @POST("member/getAddress")
    fun getAddressData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 删除地址
     */

    @POST("member/deleteAddress")
    fun deleteAddress(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取banner列表
     */

    @POST("common/getBanner")
    fun getBanner(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取产品类型
     */

    @POST("shop/cates")
    fun getGoodsType(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取产品
     */

    @POST("shop/search")
    fun getGoodsData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取秒杀
     */

    @POST("shop/seckillProducts")
    fun getKillData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取秒杀类型
     */

    @POST("shop/seckillList")
    fun getKillTypeData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取常购
     */

    @POST("shop/getFastProduct")
    fun getGoodsOftenData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取套餐
     */

    @POST("shop/getBusinessProduct")
    fun getGoodsVipData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取首页菜单
     */

    @POST("index/tag")
    fun getMenuHome(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取首页特惠
     */

    @POST("shop/getSalesProduct")
    fun getGoodsHomeData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取详情
     */

    @POST("shop/productDetail")
    fun getGoodsDetail(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取规格
     */

    @POST("shop/norms")
    fun getGoodsCate(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取评价列表
     */

    @POST("shop/comments")
    fun getEvaluationData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 添加购物车
     */

    @POST("shop/addToCart")
    fun addShoppingCar(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取购物车数量
     */

    @POST("shop/getCartsCount")
    fun getShoppingCarNum(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取购物车列表
     */

    @POST("shop/getCarts")
    fun getShoppingCarData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取热词
     */

    @POST("shop/keywords")
    fun getSearchKey(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 清空购物车
     */

    @POST("shop/clearCart")
    fun deleteShoppingCarAll(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 删除购物车
     */

    @POST("shop/removeCart")
    fun deleteShoppingCar(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     *  设置提醒
     */

    @POST("shop/setNotice")
    fun setGoodsNotice(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 修改购物车
     */

    @POST("shop/addToCart")
    fun changeShoppingCar(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 计算运费
     */

    @POST("goods/expressPrice")
    fun countFreight(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     *  创建订单
     */

    @POST("order/create")
    fun createGoodsOrder(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 喜欢产品
     */

    @POST("shop/favProduct")
    fun collectionGoods(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取收藏产品
     */

    @POST("shop/getMyFav")
    fun getGoodsCollectionData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 积分商城
     */

    @POST("score/getCategory")
    fun getIntegralType(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 积分产品
     */

    @POST("score/getProList")
    fun getIntegralGoodsData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 积分产品详情
     */

    @POST("score/proDetail")
    fun getIntegralGoodsDetail(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 积分兑换
     */

    @POST("score/getConvertList")
    fun getIntegralGoodsRecord(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 支付积分
     */

    @POST("score/convertPro")
    fun payIntegralGoods(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 积分记录
     */

    @POST("score/getScoreRecord")
    fun getIntegralRecordData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 新品发布
     */

    @POST("member/getNewProList")
    fun getNewGoodsCollectData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 新品发布详情
     */

    @POST("member/getNewProDetail")
    fun getNewGoodsCollectDetail(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 新品资料学习
     */

    @POST("shop/productStudy")
    fun getGoodsLearning(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 购物车商品收藏
     */

    @POST("goods/goodsCollectAll")
    fun collectionGoodsCar(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 添加新品
     */

    @POST("member/addNewPro")
    fun addNewGoodsCollect(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取可用优惠券
     */

    @POST("member/getMyCoupon")
    fun getCouponUseData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 优惠券使用
     */

    @POST("order/useCoupon")
    fun useCoupon(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 优惠券取消
     */

    @POST("order/cancelCoupon")
    fun cancelUseCoupon(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 创建购物车订单
     */

    @POST("order/createByCart")
    fun createCarOrder(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 购物车结算
     */

    @POST("order/cartOrder")
    fun payCarGoodsBefore(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 立即购买
     */

    @POST("order/buyNow")
    fun payGoodsBefore(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 立即支付
     */

    @POST("order/pay")
    fun pay(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取订单列表
     */

    @POST("m_order/orderLists")
    fun getOrderData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取订单详情
     */

    @POST("m_order/detail")
    fun getOrderDetail(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 确认收货
     */

    @POST("m_order/receiveOrder")
    fun orderGet(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 取消订单
     */

    @POST("m_order/cancelOrder")
    fun orderCancel(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 退款申请
     */

    @POST("order/refundApply")
    fun orderReturnApply(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 申请退款
     */

    @POST("order/refundApply")
    fun applyRefund(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 查看全部物流
     */

    @POST("m_order/express")
    fun getOrderLogisticsAll(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 查看物流
     */

    @POST("m_order/expressDetail")
    fun getOrderLogistics(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取订单数量
     */

    @POST("order/getOrderNum")
    fun getOrderNumberNoRead(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取订单支付信息
     */

    @POST("order/payOrder")
    fun getOrderPayInfo(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 再次购买
     */

    @POST("m_order/buyAgain")
    fun payAgain(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 删除订单
     */

    @POST("m_order/delete")
    fun orderDelete(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 查看拒绝原因
     */

    @POST("order/orderRefuseReason")
    fun orderLookRefuseReason(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 退货确认
     */

    @POST("order/refundExpress")
    fun orderReturnNow(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 订单申诉
     */

    @POST("order/appeal")
    fun orderComplaint(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 订单评价
     */

    @POST("order/comment")
    fun orderEvaluation(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 抢购
     */

    @POST("shop/getFastProduct")
    fun getFastProduct(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取钱包流水
     */

    @POST("recharge/getBill")
    fun getWalletRecordData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取提现列表
     */

    @POST("recharge/getWithdrawList")
    fun getWalletOutData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 计算订单金额
     */

    @POST("m_order/getOrderPrice")
    fun getOrderPrice(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 添加发票
     */

    @POST("invoice/addInvoice")
    fun submitInvoice(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取可开票列表
     */

    @POST("invoice/getAvailableOrder")
    fun getInvoiceData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取发票列表
     */

    @POST("invoice/invoiceLogs")
    fun getInvoiceRecordData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取发票抬头列表
     */

    @POST("invoice/getLists")
    fun getInvoiceAllData(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 获取支付二维码
     */

    @POST("recharge/createOrder")
    fun topUpWalletPrice(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 申请提现
     */

    @POST("recharge/withdraw")
    fun walletOut(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 添加发票抬头
     */

    @POST("invoice/addInfo")
    fun addInvoice(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 删除发票抬头
     */

    @POST("invoice/delInfo")
    fun deleteInvoice(@Body body: MultipartBody): Observable<ResponseBody>

    /**
     * 分享二维码
     */

    @POST("member/getShareImg")
    fun getShareImg(@Body body: MultipartBody): Observable<ResponseBody>
}
