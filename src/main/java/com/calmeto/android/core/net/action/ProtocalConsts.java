/*
 * Holds the string keys used in the JSON bodies sent to and received from the server, as public
 * static final fields on one class. The groups follow the Chinese section comments. Many keys
 * repeat across groups with the same value, for example "requestId", "mobile", "customerNumber"
 * and "content", so changing one constant leaves its twins unchanged. Being compile-time
 * constants, the values are inlined into callers, so a changed value only takes effect in callers
 * that are recompiled.
 */
package com.calmeto.android.core.net.action;

public class ProtocalConsts {

    /**
     * Keys from CHECK to U_LIMIT form a general group with no section comment.
     */
    public static final String CHECK = "check";
    public static final String LIMIT = "limit";
    public static final String SYSTEM = "system";
    public static final String PLAT_FROM = "platform";
    public static final String VERSION = "version";
    /**
     * Same value as the "time" entry that BaseAction.putJsonData adds to every new body, so
     * putting TIME through putJsonData replaces that timestamp.
     */
    public static final String TIME = "time";
    public static final String CMD = "cmd";
    public static final String PARAMS = "params";
    public static final String ERROR_MSG = "errorMsg";
    public static final String RETURN_CODE = "rCode";
    public static final String SESSION_ID = "sessionId";
    /**
     * HMAC has the same value as the two ORDER_HMAC keys in the order groups below.
     */
    public static final String HMAC = "hmac";
    public static final String DATA = "data";
    public static final String RESULT = "result";
    public static final String NAME = "name";
    public static final String CARD_NO = "cardNo";
    public static final String IDNO = "IDNO";
    /**
     * The field name and its value "initial" differ, so search by the constant rather than by a
     * phone-style key when matching data.
     */
    public static final String MASTER_PHONE_NO = "initial";
    public static final String APP_ID = "appID";
    public static final String APP_NAME = "appname";
    public static final String REQUEST_ID = "requestId";
    public static final String PUBLIC_KEY = "publicKey";
    /**
     * LIMIT_A, LIMIT_B and U_LIMIT are keys distinct from LIMIT; JSON keys are case-sensitive, so
     * "aLimit" does not match "limit".
     */
    public static final String LIMIT_A = "aLimit";
    public static final String LIMIT_B = "bLimit";
    public static final String U_LIMIT = "uLimit";

    /**
     * COUNT through BALANCE form a further unlabelled group; PAGE_NO holds the same "pageNo" as
     * the PAGENO keys of the record queries below.
     */
    public static final String COUNT = "count";
    public static final String DETAIL = "detail";
    public static final String PHONE_NOS = "phoneNos";
    public static final String IS_MEMBER = "isMember";
    public static final String PAGE_NO = "pageNo";
    public static final String BIZ = "biz";
    public static final String STATUS = "status";
    public static final String UID = "uid";
    public static final String BALANCE = "balance";

    /**
     * These values start with capitals ("ProvinceInfo", "Ownership", "Card"), unlike the
     * phone-info keys further down ("province", "owner", "card"), so the two sets are different
     * keys.
     */
    public static final String PHONE_NOUMBER = "phoneNumber";
    public static final String PROVINCE = "ProvinceInfo";
    public static final String OWNER = "Ownership";
    public static final String SALE = "Denomination";
    public static final String CARD = "Card";

    /**
     * START_DATE and AMOUNT have the same values as the matching keys in the recharge record and
     * non-bank card groups.
     */
    public static final String CHANNEL = "channel";
    public static final String START_DATE = "startDate";
    public static final String BANK_ID = "bankID";
    public static final String AMOUNT = "amount";
    public static final String CHARGE_AMOUNT = "chargeAmount";
    public static final String FEE = "fee";
    public static final String GAME = "game";
    /**
     * The trailing underscore is in the field names only; GAME_ and GAME both hold "game", so
     * either one reads the same field.
     */
    public static final String BANK_ = "bank";
    public static final String GAME_ = "game";
    public static final String SMS_ = "sms";
    public static final String SERVICE_ = "service";
    public static final String DAY_SUM = "daySum";

    /**
     * MOBILE and MOBILE_ have the same value, as do several BUSINESS_OFFICE mobile keys below;
     * MOBILE_NUMBER is a separate key.
     */
    public static final String MOBILE = "mobile";
    public static final String MOBILE_ = "mobile";
    public static final String MOBILE_NUMBER = "mobileNumber";

    public static final String CREDIT = "credit";
    public static final String DEBIT = "debit";
    public static final String IS_FASTPAY = "isFastPay";
    public static final String FASTPAY_DATA = "fastPayData";
    public static final String FASTPAY_ID = "fastPayDataId";
    /**
     * The value is the two-letter key "xy", whose spelling does not follow the field name.
     */
    public static final String FASTPAY_PROTOCAL = "xy";

    /**
     * NEED_PSD, LOGIN_PASSWORD and TRX_PASSWORD all spell password as "Psd" in their values.
     */
    public static final String NEED_PSD = "needPsd";
    public static final String PHONE_NO = "phoneNo";
    public static final String RESENT = "reSent";

    public static final String EXPIRE_YEAR = "expireYear";
    public static final String EXPIRE_MONTH = "expireMonth";
    public static final String CVV = "cvv";
    public static final String IS_CHECKED = "isChecked";
    /**
     * CVV and CVV2 are two separate keys, "cvv" and "cvv2".
     */
    public static final String CVV2 = "cvv2";

    public static final String ID_CARD_NO = "idCardNo";
    public static final String ID_CARD_TYPE = "idCardType";
    public static final String CUSTOMER_NUMBER = "customerNumber"; // 易宝支付会员号
    /**
     * CUSTOM_NUMBER holds the same "customerNumber" as CUSTOMER_NUMBER and the non-bank and order
     * customer-number keys, so all of them name one field.
     */
    public static final String CUSTOM_NUMBER = "customerNumber";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    /**
     * The value is upper-case and spelled VARIFY, unlike the field name, so a comparison against a
     * retyped VERIFY string would not match.
     */
    public static final String TRX_PWD_VERIFY = "TRX_PWD_VARIFY";

    // clientInfo
    public static final String IMEI = "imei";
    /**
     * Device keys are short: IMEI and IMSI are lower-case, and DEVICE_MODEL's value is only
     * "model".
     */
    public static final String IMSI = "imsi";
    public static final String DEVICE_MODEL = "model";

    // email
    public static final String EMAIL = "email";
    // 登录密码
    public static final String LOGIN_PASSWORD = "loginPsd";
    // 交易密码
    public static final String TRX_PASSWORD = "trxPsd";
    // 普通支付
    public static final String PRODUCT_NAME = "productName";
    /**
     * CUSTOMER_CP's "customerCP" also appears in the phone-info and recharge order groups below.
     */
    public static final String PRODUCT_DESC = "productDesc";
    public static final String PRODUCT_TYPE = "productType";
    public static final String CUSTOMER_CP = "customerCP";
    public static final String ITEM = "item";
    public static final String EXTERNAL_ID = "externalId";
    // 验证码
    public static final String VERIFY_CODE = "verifyCode";
    // 易宝余额
    public static final String PAY_AMOUNT = "payerAmount";
    // 密码
    public static final String PAY_PWD = "svaPassword";
    // 非银行卡卡单支付
    public static final String NONBANK_CARD_REQUEST_ID = "requestId";
    /**
     * These keys reuse general values: "phoneNo" as PHONE_NO, "appID" as APP_ID, "requestId" as
     * REQUEST_ID and "customerNumber" as CUSTOMER_NUMBER.
     */
    public static final String NONBANK_CARD_PHONENO = "phoneNo";
    public static final String NONBANK_CARD_APPID = "appID";
    public static final String NONBANK_CARD_CUSTOMER_NUMBER = "customerNumber";
    public static final String NONBANK_CARD_FRPID = "frpId";
    public static final String NONBANK_CARD_REAL_AMOUNT = "realAmount";
    /**
     * The plural keys cardNos, cardPsds and cardAmounts sit beside the singular cardNo and amount
     * further down.
     */
    public static final String NONBANK_CARD_NOS = "cardNos";
    public static final String NONBANK_CARD_PSDS = "cardPsds";
    public static final String NONBANK_CARD_AMOUNTS = "cardAmounts";
    public static final String NONBANK_CARD_BALANCE_ACT = "balanceAct";
    public static final String NONBANK_CARD_BALANCE_AMT = "balanceAmt";
    public static final String NONBANK_CARD_CONFIRM_AMOUNT = "confirmAmount";

    public static final String BANK_PHONE = "bankPhone";
    /**
     * NONBANK_CARD_AMOUNT and NONBANK_CARD_NO equal AMOUNT and CARD_NO, so a JSON object filled
     * with both pairs keeps only the last value put for each key.
     */
    public static final String NONBANK_CARD_AMOUNT = "amount";
    public static final String NONBANK_CARD_NO = "cardNo";
    public static final String NONBANK_CARD_STATUS = "cardStatus";
    public static final String NONBANK_CARD_NOT_COMPLETE_CARD = "notCompleteCard";


    // 营业厅活动相关
    public static final String BUSINESS_OFFICE_ADVERTISEMENT_ID = "id";
    /**
     * The "id" and "content" values of this group are reused by the share, feedback and
     * notification groups and by several list groups below, so the group prefix in a name does not
     * make its key unique.
     */
    public static final String BUSINESS_OFFICE_ADVERTISEMENT_IMAGE_URL = "imageUrl";
    public static final String BUSINESS_OFFICE_ADVERTISEMENT_WAP_URL = "wapUrl";
    public static final String BUSINESS_OFFICE_ADVERTISEMENT_CONTENT = "content";
    public static final String BUSINESS_OFFICE_ADVERTISEMENT_EDITABLE = "editabled";

    // 营业厅分享相关
    public static final String BUSINESS_OFFICE_SHARE_ADVERTISEMENT_ID = "id";
    /**
     * The share keys repeat the advertisement "id" and "content" values exactly.
     */
    public static final String BUSINESS_OFFICE_SHARE_ADVERTISEMENT_CONTENT = "content";

    // 营业厅用户反馈
    public static final String BUSINESS_OFFICE_USER_FEEDBACK_CONTENT = "content";

    // 营业厅信息查询相关
    public static final String BUSINESS_OFFICE_PHONEINFO_PHONENUMBER = "mobile";
    /**
     * The phone number in this group is sent as "mobile", not as PHONE_NOUMBER's "phoneNumber";
     * the lower-case province, owner and card keys differ from the capitalised ones above.
     */
    public static final String BUSINESS_OFFICE_PHONEINFO_PROVINCE = "province";
    public static final String BUSINESS_OFFICE_PHONEINFO_AGENT = "agent";
    public static final String BUSINESS_OFFICE_PHONEINFO_OWNER = "owner";
    public static final String BUSINESS_OFFICE_PHONEINFO_CARD = "card";
    public static final String BUSINESS_OFFICE_PHONEINFO_DENO = "deno";
    public static final String BUSINESS_OFFICE_PHONEINFO_SALE = "saleList";
    public static final String BUSINESS_OFFICE_PHONEINFO_CUSTOMERCP = "customerCP";

    // 营业厅无密码登录
    public static final String BUSINESS_OFFICE_RELOGIN_SESSIONID = "sessionId";
    /**
     * The relogin session key repeats SESSION_ID's "sessionId", and RELOGIN_KEY is sent as
     * "loginMark".
     */
    public static final String BUSINESS_OFFICE_RELOGIN_MOBILE = "mobile";
    public static final String BUSINESS_OFFICE_RELOGIN_USER_ID = "userId";
    public static final String BUSINESS_OFFICE_RELOGIN_KEY = "loginMark";
    public static final String BUSINESS_OFFICE_RELOGIN_NICKNAME = "nickName";
    public static final String BUSINESS_OFFICE_RELOGIN_SRC = "src";

    // 营业厅系统公告
    public static final String BUSINESS_OFFICE_NOTIFICAITON_CONTENT = "content";
    /**
     * NOTIFICAITON_URL shares "url" with BUSINESS_OFFICE_URL in the update group.
     */
    public static final String BUSINESS_OFFICE_NOTIFICAITON_TITLE = "title";
    public static final String BUSINESS_OFFICE_NOTIFICAITON_URL = "url";

    // 营业厅升级相关
    public static final String BUSINESS_OFFICE_UPDATE = "update";
    /**
     * The update group uses "force" and "md5" as keys; BUSINESS_OFFICE_URL repeats the
     * notification "url".
     */
    public static final String BUSINESS_OFFICE_FORCE = "force";
    public static final String BUSINESS_OFFICE_MD5 = "md5";
    public static final String BUSINESS_OFFICE_URL = "url";
    public static final String BUSINESS_OFFICE_LATEST = "latest";

    // 营业厅卡惠记录相关
    public static final String BUSINESS_OFFICE_COUPON_DATAS = "datas";
    /**
     * COUPON_CUSTOM_ID is sent as "merchantId"; COUPON_DATAS and COUPON_PAGE equal the "datas" and
     * "page" keys of the credit card record group.
     */
    public static final String BUSINESS_OFFICE_COUPON_CUSTOM_ID = "merchantId";
    public static final String BUSINESS_OFFICE_COUPON_ID = "id";
    public static final String BUSINESS_OFFICE_COUPON_KEY = "key";
    public static final String BUSINESS_OFFICE_COUPON_VALUE = "preferentialValue";
    public static final String BUSINESS_OFFICE_COUPON_ENDTIME = "endTime";
    public static final String BUSINESS_OFFICE_COUPON_PAGE = "page";
    public static final String BUSINESS_OFFICE_COUPON_METHOD = "preferentialMethod";

    // 营业厅创建手机充值订单相关
    public static final String BUSINESS_OFFICE_CREATE_MOBILERECHARGE_ORDER_REQUESTID = "requestId";
    /**
     * ORDER_AMOUNT is "payerAmount" like PAY_AMOUNT, and PAY_TIME is "time", the same key that
     * BaseAction adds on its own.
     */
    public static final String BUSINESS_OFFICE_CREATE_MOBILERECHARGE_ORDER_AMOUNT = "payerAmount";
    public static final String BUSINESS_OFFICE_CREATE_MOBILERECHARGE_ORDER_PAY_TIME = "time";
    public static final String BUSINESS_OFFICE_CREATE_MOBILERECHARGE_ORDER_CUSTOMER_NUMBER = "customerNumber";
    public static final String BUSINESS_OFFICE_CREATE_MOBILERECHARGE_ORDER_PRODUCT_NAME = "productName";
    public static final String BUSINESS_OFFICE_CREATE_MOBILERECHARGE_ORDER_HMAC = "hmac";

    // 营业厅查询手机充值记录相关
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_TOTAL = "total";
    /**
     * In the record query, TRX_REAL_AMOUNT is "chargeAmount" and TRX_TIME is "createDate", so
     * names and values differ here.
     */
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_PAGE = "page";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_REQUESTID = "requestId";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_STARTDATE = "startDate";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_STATUS = "status";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_MOBILE = "mobile";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_TIME = "createDate";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_REAL_AMOUNT = "chargeAmount";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_PAY_AMOUNT = "payerAmount";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_PAGENO = "pageNo";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_TRX_PAGESIZE = "pageSize";

    // 营业厅手机充值订单
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_ORDER_PHONENUMBER = "mobile";
    /**
     * The order amount in this group is "chargeAmount", while the create-order group above sends
     * its amount as "payerAmount".
     */
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_ORDER_SYSTEM = "system";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_ORDER_AMOUNT = "chargeAmount";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_ORDER_CUSTOMERCP = "customerCP";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_ORDER_UID = "uid";
    public static final String BUSINESS_OFFICE_MOBILERECHARGE_ORDER_COUPONID = "couponId";
    // 创建信用卡订单
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_REQUESTID = "requestId";
    /**
     * The credit card order uses lower-case "cardid", "bankid" and "cardno", distinct from
     * "cardNo" and "bankID" above, and sends the phone as "telephone".
     */
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_AMOUNT = "amount";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_PAY_TIME = "payTime";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_CUSTOMER_NUMBER = "customerNumber";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_PRODUCT_NAME = "productName";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_CARDID = "cardid";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_BANKID = "bankid";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_HMAC = "hmac";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_NOTIFYDAY = "notifyday";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_MOBILE = "telephone";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_USERNAME = "username";
    public static final String BUSINESS_OFFICE_CREATE_CREDITCARD_ORDER_CARDNO = "cardno";

    // 查询信用卡还款记录
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_TOTAL = "total";
    /**
     * The credit card record group has both "page" and "pageNo"/"pageSize" keys, as the recharge
     * record group does.
     */
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_PAGE = "page";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_DATAS = "datas";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_ORDERNO = "orderno";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_STARTTIME = "starttime";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_ENDTIME = "endtime";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_AMOUNT = "amount";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_CREATETIME = "createTime";

    /**
     * LAST4 is sent as "creditCardNoPart"; this value and the bank name and bank ID values recur
     * in the credit card list group below.
     */
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_CREDITCARD_BANKNAME = "creditCardBankName";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_CREDITCARD_LAST4 = "creditCardNoPart";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_CREDITCARD_BANKID = "creditCardBankId";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_CREDITCARD_USERNAME = "userName";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_CREDITCARD_TRANSTATUS = "transactionStatus";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_PAGENO = "pageNo";
    public static final String BUSINESS_OFFICE_CREDITCARD_TRX_PAGESIZE = "pageSize";
    // 信用卡列表
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_BANK_NAME = "creditCardBankName";
    /**
     * NOTIFY_DAY is "notifyDay", unlike the order group's "notifyday", and the notify flags are
     * "isNotifyByEmail" and "isNotifyBySms".
     */
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_LAST4 = "creditCardNoPart";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_BANK_ID = "creditCardBankId";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_ARRIVETIME = "arriveTime";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_SINGLELIMIT = "singleLimit";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_LOGOURL = "logo";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_IDS = "cardids";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_NOTIFY_DAY = "notifyDay";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_NOTIFY_EMAIL = "isNotifyByEmail";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_NOTIFY_SMS = "isNotifyBySms";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_MOBILE = "mobile";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_USER_NAME = "userName";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_ID = "id";
    public static final String BUSINESS_OFFICE_CREDITCARD_HISTORY_HOTLINE = "hotline";

    // 信用卡银行列表
    public static final String BUSINESS_OFFICE_CREDITCARD_BANKLIST_BANKNAME = "name";
    /**
     * The bank list sends the bank name as plain "name", the same value as NAME, and "arriveTime",
     * "singleLimit" and "hotline" repeat the values of the list group above.
     */
    public static final String BUSINESS_OFFICE_CREDITCARD_BANKLIST_ID = "id";
    public static final String BUSINESS_OFFICE_CREDITCARD_BANKLIST_ARRIVETIME = "arriveTime";
    public static final String BUSINESS_OFFICE_CREDITCARD_BANKLIST_SINGLELIMIT = "singleLimit";
    public static final String BUSINESS_OFFICE_CREDITCARD_BANKLIST_HOURS = "hours";
    public static final String BUSINESS_OFFICE_CREDITCARD_BANKLIST_HOTLINE = "hotline";

}
