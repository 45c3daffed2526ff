/*
 * Key names for the JSON fields and form parameters the app sends and reads, grouped by feature:
 * shared response keys, login, goods list, cart, address and payment. Several keys share one
 * value: CODE and Verificatfy_Code are both "code", so a request map can hold only one of them.
 * USERID and USERID_SHORT name the same idea under two different keys.
 */
package ralreza.oubago.Constants;

/**
 * - 实体key
 */
public final class ConstantString {

    //公共key
    public static final String MSG = "msg";
    public static final String COMMENT = "comment";
    public static final String USERID = "userId";
    public static final String CODE = "code";
    public static final String DATA = "data";

    public static final String STATE = "state";

    public static final String USERID_SHORT = "id";

    public static final String VERSION_CODE = "versionCode";

    public static final String VERSION_NAME = "versionName";

    public static final String UPDATE_TYPE = "isForceUpgraded";

    public static final String DOWNLOAD_URL = "downloadUrl";


    //登陆
    public static final String PhoneNumber = "phoneNumber";
    /**
     * Same string as CODE, so in a single parameter map it overwrites or is overwritten by a CODE
     * entry.
     */
    public static final String Verificatfy_Code = "code";


    //商品列表

    public static final String Type = "type";


    public static final String DeviceId = "deviceId";

    public static final String GOOD_CARTID= "goodCartId";


    // 购物车列表

    public final static String GOODS_STANDS_ID = "goodsStandsId";

    public final static String GOOD_ID = "goodsId";

    public final static String GOOD_COUNT = "goodsCount";

    public final static String CART_LIST = "cartlist";


    //收货地址

    public static final String TAG_NAME="name";

    public static final String ADDRESS_ID="addressId";
    //付款
    public final static String LOGIN_TYPR="logintype";
    public final static String DEALID="dealId";

    public final static String DEALCODE="dealcode";
    public final static String PAYMENT_AMOUNT="paymentAmount";
    public final static String PURCHASE_AMOUNT="purchaseAmount";
    /**
     * PAY, an index and one of the suffixes below are joined to form indexed list parameters: for
     * example PAY + 0 + PAY_GOODSID gives "pays[0].goodsId", and PAY + 1 + PAY_GOODSCOUNT gives
     * "pays[1].count".
     */
    public final static String PAY="pays[";
    public final static String PAY_GOODSID="].goodsId";
    public final static String PAY_GOODSCOUNT="].count";

    public final static String PAY_GOODSSTANDSID="].goodsStandsId";

    public final static String PAY_GOODSNAME="].goodsName";


    public ConstantString() {
    }
}
