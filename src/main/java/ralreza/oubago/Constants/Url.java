/*
 * Endpoint addresses for every server call the app makes, grouped by feature: login, goods, cart,
 * address, orders, payment and update checks. Most are full URLs that are posted to with a
 * parameter map. A few are built on by concatenation: Add_Address_CODE ends in "userid=", so the
 * user id is appended to it, and CHECK_UPDATE ends in "?", ready for a query string. The host is
 * written into each string rather than taken from BuildConfig.SERVER_HOST, and some entries use
 * https while others use http.
 */
package ralreza.oubago.Constants;

public final class Url {

    //登陆
    public static final String Login_Url = "https://public.store.example/user/login.do";

    public static final String Verificatfy_Code_Url = "https://public.store.example/user/sendMobileCode.do";

    /**
     * Item_detailActivity also posts here to decide whether to open the personal or cart screen,
     * or to send the user to login.
     */
    public static final String Shop_Cart =  "http://public.store.example/user/cartList.do";


    // 商品列表

    public static final String Good_List_ALL = "http://public.store.example/goods/index.do";

    public static final String Good_List_ONE= "http://public.store.example/goods/itemGoods.do";


    // 商品详情
    public static final String Good_Detail= "http://public.store.example/goods/goodsDetail.do";

    //添加到购物车

    public static final String ADDTOCART = "http://public.store.example/user/addGoodsCart.do";

    // 修改购物车

    public static final String Edit_Shop_Cart = "http://public.store.example/user/cartUpdate.do";

    public static final String Delete_Shop_Cart = "http://public.store.example/user/cartDelete.do";

    //查询收货地址

    public static final String Obtain_Address = "http://public.store.example/user/address.do";

    //添加收货地址

    public static final String Add_Address = "http://public.store.example/user/addressSave.do";

    //扫码添加收货地址
    public static final String Add_Address_CODE = "http://public.store.example/base/addressapp.jsp?userid=";

    //设置默认地址
    public static final String UPDATE_ADDRESS_CUSTOM = "http://public.store.example/user/setDefault.do";

    //修改收货地址

    public static final String UPDATE_ADDRESS = "http://public.store.example/user/addressUpdate.do";

    //订单详情
    public static final String DealDetail_List =  "http://public.store.example/deal/detail.do";

    // 订单列表
    public static final String Deal_List =  "http://public.store.example/deal/list.do";



    // 微信二维码
    public static final String WEIXIN_Qrcode =  "https://public.store.example/deal/payment.do";


    // 支付宝二维码

    public static final String Zhi_Qrcode =  "https://public.store.example/deal/zfbPayment.do";


    // 查询商品支付状态

    public static final String SQLPAY_STATE =  "http://public.store.example/deal/check.do";


    // 微信支付
    public static final String WXPAY = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    // 检查更新
    public static final String CHECK_UPDATE = "https://public.store.example/client/checkClient.do?";

    //obtain_more

    public static final String OBTAIN_MORE="http://public.store.example/goods/moreItemGoods.do";

    // 支付宝查询支付状态
    public static final String SQLPAY_ZFB_STATE = "http://public.store.example/deal/zfbCheck.do";

    public static final String Text_Video_Url = "http://media.store.example/sample/video.mp4";

    public static final String Image_Url_test = "http://pic20.nipic.com/20120409/9188247_091601398179_2.jpg";


    public Url() {
    }
}
