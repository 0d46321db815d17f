/*
 * Stand-in for the payment plugin's server (com.calmeto.android): http://pay-host.example/mobile-app-server/
 * and http://test.pay-host.example:8080/mobile-app-server/, the hosts GuiderActivity picks. consult.action
 * hands out a session (JSESSIONID) and the public half of an RSA key pair made here; mobileBiz.action answers
 * the plugin's commands in NetManager's envelope: the GBK form data=<B64(3DES(key24, json))>&key=<B64(RSA(key24))>
 * &version=1.1&, answered with "data=<B64(3DES(key24, json))>" under the same key24 (the consult uses the fixed
 * key). Members, devices, bound cards, balances, SMS codes and prepaid-card orders live in memory for the run.
 * It is a billing service: every payment answers unpaid (rCode 855) unless a test's own call setPaid(true).
 */
package standin.pay;

import com.calmeto.android.common.crypto.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.LocalHosts;

public final class PayServer implements HttpHandler {
    public static final String CONSULT_KEY = "YOUR_CONSULT_3DES_KEY_24";
    public static final String HMAC_KEY = "YOUR_HMAC_KEY";
    public static final int UNPAID = 855;
    static final String CLIENT_VERSION = "1.3.0";
    static final String CACHE_VERSION = "1";
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;
    static final BigDecimal LIMIT = new BigDecimal("5000.00"), A_LIMIT = new BigDecimal("1000.00"),
            B_LIMIT = new BigDecimal("3000.00"), U_LIMIT = new BigDecimal("200.00");
    /** bankId, name, kind, showFlags (cardNo, name, idType, phone, MMYY, CVV2). */
    static final String[][] BANKS = { { "ICBCCREDIT", "工商银行信用卡", "credit", "111111" },
            { "BOCCREDIT", "中国银行信用卡", "credit", "111111" }, { "ABCDEBIT", "农业银行储蓄卡", "debit", "111100" },
            { "CCBDEBIT", "建设银行储蓄卡", "debit", "111100" } };
    static final String[][] ID_TYPES = { { "身份证", "IDCARD" }, { "护照", "PASSPORT" } };
    /** frpId, name, kind, denominations. */
    static final String[][] PREPAID = { { "JUNNET", "骏网一卡通", "game", "10#30#50#100" },
            { "SZX", "神州行充值卡", "mobile", "50#100#300" } };
    static final String[][] SMS_NUMBERS = { { "MOBILE", "106900001" }, { "UNICOM", "106900002" }, { "TELECOM", "106900003" } };

    private static final PayServer INSTANCE = new PayServer();
    private static volatile boolean paid;
    private static volatile boolean prepaidPending;

    private final SecureRandom random = new SecureRandom();
    private KeyPair keys;
    private int serial;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Member> members = new HashMap<String, Member>();
    /** uid (imei$imsi$model$channel) → bound phones, the first one being the initial (master) account. */
    private final Map<String, List<String>> devices = new LinkedHashMap<String, List<String>>();
    /** imei$imsi → {phone, model}, from the upstream registration SMS. */
    private final Map<String, String[]> smsDevices = new HashMap<String, String[]>();
    private final Map<String, Sms> codes = new HashMap<String, Sms>();
    private final Map<String, Prepaid> prepaid = new HashMap<String, Prepaid>();
    /** customerNumber$requestId of the orders paid so far. */
    private final Set<String> paidOrders = new HashSet<String>();

    private PayServer() {
    }

    // ---- the test's side ----

    /** Starts the loopback server (LocalHosts) and serves both payment hosts; returns the port. */
    public static int start() throws IOException {
        int port = LocalHosts.start();
        LocalHosts.register("pay-host.example", INSTANCE);
        LocalHosts.register("test.pay-host.example", INSTANCE);
        return port;
    }

    /** Only tests call this: payments answer paid from now on (false again by default and after reset). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Only tests call this: while true, prepaid-card queries (5004) answer 837 "still processing". */
    public static void setPrepaidPending(boolean value) {
        prepaidPending = value;
    }

    /** The SMS code last sent to the phone and not yet used, or null. */
    public static String smsCode(String phone) {
        synchronized (INSTANCE) {
            Sms sms = INSTANCE.codes.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** Delivers an upstream SMS ("wxdx:$imei$imsi$model$channel$lac$ms") sent from the phone to a number of the cache. */
    public static boolean receiveSms(String fromPhone, String to, String body) {
        String[] f = body == null ? new String[0] : body.split("\\$");
        boolean known = false;
        for (String[] n : SMS_NUMBERS) {
            known |= n[1].equals(to);
        }
        if (!known || f.length < 4 || !"wxdx:".equals(f[0]) || !fromPhone.matches("1\\d{10}")) {
            return false;
        }
        synchronized (INSTANCE) {
            INSTANCE.smsDevices.put(f[1] + "$" + f[2], new String[] { fromPhone, f[3] });
        }
        return true;
    }

    /** Only tests call this: sets a registered member's account balance. */
    public static void setBalance(String phone, String amount) {
        synchronized (INSTANCE) {
            INSTANCE.members.get(phone).balance = new BigDecimal(amount);
        }
    }

    /** Forgets every session, so the next business request is answered "NO CONSULT DATA". */
    public static void expireSessions() {
        synchronized (INSTANCE) {
            INSTANCE.sessions.clear();
        }
    }

    /** Forgets members, devices, codes and orders, and sets unpaid; sessions stay open but empty. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.members.clear();
            INSTANCE.devices.clear();
            INSTANCE.smsDevices.clear();
            INSTANCE.codes.clear();
            INSTANCE.prepaid.clear();
            INSTANCE.paidOrders.clear();
            for (Session s : INSTANCE.sessions.values()) {
                s.clear();
            }
        }
        paid = false;
        prepaidPending = false;
    }

    // ---- HTTP and envelope ----

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : LocalHosts.body(exchange, "GBK").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        }
        String reply;
        synchronized (this) {
            if ("/mobile-app-server/consult.action".equals(path)) {
                reply = consult(form);
            } else if ("/mobile-app-server/mobileBiz.action".equals(path)) {
                reply = biz(cookie(exchange, "JSESSIONID"), form);
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            LocalHosts.reply(exchange, 404, "not found", "GBK");
        } else {
            LocalHosts.reply(exchange, 200, reply, "GBK");
        }
    }

    private String consult(Map<String, String> form) {
        if (!"KEYREQUEST".equals(open(CONSULT_KEY, form.get("data")))) {
            return "Request Data ERROR";
        }
        try {
            if (keys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024, random);
                keys = generator.generateKeyPair();
            }
            Session s = new Session(String.format("%032X", new java.math.BigInteger(128, random)));
            sessions.put(s.id, s);
            return seal(CONSULT_KEY, ok().put("sessionId", s.id)
                    .put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
        } catch (Exception e) {
            return "Request Data ERROR";
        }
    }

    private String biz(String sessionId, Map<String, String> form) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        long now = System.currentTimeMillis();
        if (s == null || now - s.used > SESSION_IDLE_MS) {
            sessions.remove(sessionId);
            return "NO CONSULT DATA";
        }
        s.used = now;
        String key = null;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            key = new String(rsa.doFinal(Base64.getMimeDecoder().decode(form.get("key"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "Request Data ERROR";
        }
        JSONObject request;
        try {
            request = new JSONObject(open(key, form.get("data")));
        } catch (Exception e) {
            return "Request Data ERROR";
        }
        JSONObject reply;
        try {
            reply = command(s, request);
        } catch (NumberFormatException e) {
            reply = fail(502, "参数错误");
        } catch (Exception e) {
            return "Request Data ERROR";
        }
        return seal(key, reply);
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? new ArrayList<String>() : headers) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith(name + "=")) {
                    return c.trim().substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** 3DES/ECB/PKCS5 of the UTF-8 text under the 24-character key, Base64; null on any error. */
    private static String open(String key, String data) {
        try {
            return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(data)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String seal(String key, JSONObject json) {
        try {
            return "data=" + Base64.getEncoder()
                    .encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(json.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "Request Data ERROR";
        }
    }

    private static Cipher des(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DESede"));
        return cipher;
    }

    // ---- commands ----

    private JSONObject command(Session s, JSONObject r) throws Exception {
        String cmd = r.optString("cmd");
        String phone = r.optString("phoneNo");
        Member m = members.get(phone);
        JSONObject bad;
        if ("1009".equals(cmd)) {
            return CLIENT_VERSION.equals(r.optString("version")) && "ANDROID".equals(r.optString("system")) ? ok()
                    : fail(503, "当前版本已停用，请升级到" + CLIENT_VERSION);
        } else if ("8006".equals(cmd)) {
            JSONObject have;
            try {
                have = new JSONObject(r.optString("item"));
            } catch (Exception e) {
                have = new JSONObject();
            }
            return ok().put("result", cache(have));
        } else if ("2005".equals(cmd)) {
            Order o = new Order(r);
            if ((bad = o.check()) != null) {
                return bad;
            }
            s.order = o;
            return ok().put("check", true).put("credit", ids(BANKS, "credit")).put("debit", ids(BANKS, "debit"))
                    .put("game", ids(PREPAID, "game")).put("mobile", ids(PREPAID, "mobile")).put("fee", "0.00$0.00$0.00$0.00");
        } else if ("1001".equals(cmd)) {
            String prefix = r.optString("imei") + "$" + r.optString("imsi") + "$";
            for (Map.Entry<String, List<String>> d : devices.entrySet()) {
                if (d.getKey().startsWith(prefix) && !d.getValue().isEmpty()) {
                    Member owner = members.get(d.getValue().get(0));
                    return ok().put("isMember", "true").put("isChecked", "true").put("model", d.getKey().split("\\$")[2])
                            .put("needPsd", String.valueOf(owner.needPsd)).put("phoneNo", owner.phone).put("uid", d.getKey());
                }
            }
            String[] sms = smsDevices.get(r.optString("imei") + "$" + r.optString("imsi"));
            if (sms == null) {
                return fail(501, "未找到该设备的会员信息");
            }
            return ok().put("isMember", String.valueOf(members.containsKey(sms[0]))).put("isChecked", "true")
                    .put("model", sms[1]).put("needPsd", "true").put("phoneNo", sms[0]).put("uid", prefix + sms[1] + "$normal");
        } else if ("2002".equals(cmd)) {
            List<String> phones = devices.get(r.optString("uid"));
            if (phone.isEmpty() && phones != null && phones.contains(s.login)) {
                phone = s.login; // no phone given: the account logged in last in this session comes first
            }
            if (phones == null || phones.isEmpty() || !(phone.isEmpty() || phones.contains(phone))) {
                return fail(501, "会员不存在");
            }
            List<String> order = new ArrayList<String>(phones);
            if (!phone.isEmpty()) {
                order.remove(phone);
                order.add(0, phone);
            }
            m = members.get(order.get(0));
            s.accounts.add(m.phone);
            return ok().put("uid", r.optString("uid")).put("balance", money(m.balance)).put("aLimit", money(A_LIMIT))
                    .put("bLimit", money(B_LIMIT)).put("limit", money(LIMIT)).put("uLimit", money(U_LIMIT))
                    .put("daySum", money(m.daySum)).put("needPsd", String.valueOf(m.needPsd))
                    .put("fastPayData", m.fastPayData()).put("initial", phones.get(0)).put("phoneNos", join(order, "|"));
        } else if ("1003".equals(cmd)) {
            if (m == null) {
                return fail(501, "账户不存在");
            }
            if ((bad = password(m, r.optString("trxPsd"), 514)) != null) {
                return bad;
            }
            String uid = uid(r);
            bind(uid, phone);
            if (r.has("needPsd")) {
                m.needPsd = !"false".equals(r.optString("needPsd"));
            }
            s.accounts.add(phone);
            s.login = phone;
            return ok().put("isChecked", "true").put("model", r.optString("model")).put("uid", uid);
        } else if ("1002".equals(cmd)) {
            if (!phone.matches("1\\d{10}") || r.optString("trxPsd").length() < 6) {
                return fail(502, "请输入正确的手机号和至少6位的交易密码");
            }
            if (m != null) {
                return fail(822, "该手机号已注册");
            }
            m = new Member(phone, r.optString("trxPsd"), !"false".equals(r.optString("needPsd")));
            members.put(phone, m);
            String uid = uid(r);
            bind(uid, phone);
            s.accounts.add(phone);
            return ok().put("uid", uid);
        } else if ("1005".equals(cmd)) {
            if (!phone.matches("1\\d{10}")) {
                return fail(502, "手机号格式错误");
            }
            sendSms(s, phone);
            return ok();
        } else if ("1004".equals(cmd)) {
            return (bad = checkCode(s.smsPhone, r.optString("verifyCode"))) != null ? bad : ok();
        } else if ("1007".equals(cmd)) {
            List<String> phones = devices.get(r.optString("uid"));
            if (phones == null || !phones.contains(phone)) {
                return fail(501, "该手机号未绑定此设备");
            }
            if (phones.get(0).equals(phone)) {
                return fail(825, "主账户不能解绑");
            }
            phones.remove(phone);
            s.accounts.remove(phone);
            return ok().put("phoneNos", join(phones, "|"));
        } else if ("8008".equals(cmd)) {
            if (m == null) {
                return fail(501, "账户不存在");
            }
            if ((bad = password(m, r.optString("trxPsd"), 505)) != null) {
                return bad.put("TRX_PWD_VARIFY", "false");
            }
            s.verified.add(phone);
            return ok().put("errorMsg", "").put("TRX_PWD_VARIFY", "true");
        } else if ("2001".equals(cmd)) {
            Order o = new Order(r);
            if ((bad = o.check()) != null) {
                return bad;
            }
            List<String> phones = devices.get(r.optString("uid"));
            if (m == null || phones == null || !phones.contains(phone)) {
                return fail(501, "账户不存在");
            }
            if ((bad = tradePassword(s, m, r.optString("trxPsd"), o.amount())) != null) {
                return bad;
            }
            if (m.daySum.add(o.amount()).compareTo(phones.get(0).equals(phone) ? B_LIMIT : A_LIMIT) > 0) {
                return fail(821, "已经超过日交易限额");
            }
            if (m.balance.compareTo(o.amount()) < 0) {
                return fail(820, "账户余额不足");
            }
            if (!paid) {
                return unpaid();
            }
            m.balance = m.balance.subtract(o.amount());
            m.daySum = m.daySum.add(o.amount());
            return o.paid(ok()).put("balance", money(m.balance));
        } else if ("2009".equals(cmd)) {
            if (m == null) {
                return fail(501, "账户不存在");
            }
            BigDecimal amount = new BigDecimal(r.optString("amount"));
            Card c = "true".equals(r.optString("isFastPay")) ? m.card(r.optString("fastPayDataId")) : card(r);
            if (amount.signum() <= 0 || c == null) {
                return fail(824, "银行卡信息有误");
            }
            if (!c.bankPhone.equals(phone) && (bad = checkCode(c.bankPhone, r.optString("verifyCode"))) != null) {
                return bad;
            }
            if (!paid) {
                return unpaid();
            }
            m.balance = m.balance.add(amount);
            s.card = c;
            return ok().put("requestId", r.optString("requestId")).put("externalId", "YB" + (++serial));
        } else if ("8001".equals(cmd) && r.optString("fastPayDataId").length() > 0) {
            Order o = new Order(r);
            if ((bad = o.check()) != null) {
                return bad;
            }
            Card c = m == null ? null : m.card(r.optString("fastPayDataId"));
            if (c == null) {
                return fail(823, "未找到绑定的银行卡");
            }
            if ((bad = tradePassword(s, m, r.optString("trxPsd"), o.amount())) != null) {
                return bad;
            }
            String verified = String.valueOf(r.optString("trxPsd").length() > 0);
            if (c.bankPhone.equals(phone)) {
                if (!paid) {
                    return unpaid();
                }
                m.daySum = m.daySum.add(o.amount());
                return o.paid(ok()).put("TRX_PWD_VARIFY", verified);
            }
            s.order = o;
            s.card = c;
            sendSms(s, c.bankPhone);
            return ok().put("hmac", "").put("time", "").put("TRX_PWD_VARIFY", verified);
        } else if ("8001".equals(cmd) || "8004".equals(cmd)) {
            Order o = new Order(r);
            if ("8001".equals(cmd) && (bad = o.check()) != null) {
                return bad;
            }
            Card c = card(r);
            if (c == null) {
                return fail(824, "银行卡信息有误");
            }
            if ("8001".equals(cmd)) {
                s.order = o;
            }
            s.card = c;
            sendSms(s, c.bankPhone);
            return ok();
        } else if ("8002".equals(cmd)) {
            if (s.order == null) {
                return fail(501, "订单不存在，请重新支付");
            }
            String to = r.optString("bankPhone").length() > 0 ? r.optString("bankPhone") : s.smsPhone;
            if ((bad = checkCode(to, r.optString("verifyCode"))) != null) {
                return bad;
            }
            if (!paid) {
                return unpaid();
            }
            Order o = s.order;
            s.order = null;
            return o.paid(ok());
        } else if ("8003".equals(cmd)) {
            if (m == null) {
                return fail(501, "账户不存在");
            }
            if ("isYeepayMember".equals(r.optString("trxPsd"))) {
                if (!s.accounts.contains(phone)) {
                    return fail(505, "请先登录该账户");
                }
            } else if ((bad = password(m, r.optString("trxPsd"), 505)) != null) {
                return bad;
            }
            if (s.card == null) {
                return fail(823, "没有可绑定的银行卡");
            }
            if (m.cardNo(s.card.cardNo) == null) {
                Card c = s.card.copy("FP" + (++serial));
                m.cards.add(c);
            }
            return ok();
        } else if ("8007".equals(cmd)) {
            return ok().put("xy", "快捷支付服务协议\n一、用户在本服务中绑定的银行卡仅用于向商户付款及账户充值。\n"
                    + "二、每次付款须经交易密码或短信验证码确认，单日累计不超过" + money(B_LIMIT) + "元。\n"
                    + "三、用户可随时解除银行卡或手机号的绑定。");
        } else if ("5002".equals(cmd)) {
            Order o = new Order(r);
            if ((bad = o.check()) != null) {
                return bad;
            }
            String[] nos = r.optString("cardNos").split("\\|"), psds = r.optString("cardPsds").split("\\|"),
                    amounts = r.optString("cardAmounts").split("\\|");
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < nos.length; i++) {
                if (nos[i].isEmpty() || psds.length != nos.length || amounts.length != nos.length || psds[i].isEmpty()) {
                    return fail(502, "请输入完整的卡号和密码");
                }
                total = total.add(new BigDecimal(amounts[i]));
            }
            if (prepaidKind(r.optString("frpId")) == null || nos.length > 3) {
                return fail(502, "不支持的充值卡");
            }
            if (total.compareTo(o.amount()) < 0) {
                return fail(502, "当前卡面总额小于支付总额");
            }
            Prepaid p = new Prepaid(o, r.optString("frpId"), nos, amounts);
            prepaid.put(o.customerNumber + "$" + o.requestId, p);
            return ok().put("detail", new JSONObject().put("requestId", o.requestId).put("cards", nos.length)
                    .put("cardAmounts", r.optString("cardAmounts")).toString());
        } else if ("5004".equals(cmd)) {
            Prepaid p = prepaid.get(r.optString("customerNumber") + "$" + r.optString("requestId"));
            if (p == null) {
                return prepaidResult(fail(501, "订单不存在"), null);
            }
            if (p.result == null) {
                if (prepaidPending) {
                    return prepaidResult(fail(837, "充值卡正在处理中，请稍候"), p);
                }
                p.settle(paid);
            }
            return prepaidResult(new JSONObject(p.result.toString()), p);
        } else if ("5006".equals(cmd)) {
            Prepaid p = prepaid.get(r.optString("customerNumber") + "$" + r.optString("requestId"));
            if (p == null || p.result == null || p.result.getInt("rCode") != 0) {
                return fail(501, "订单不存在或未支付成功");
            }
            if (m == null) {
                return fail(501, "账户不存在");
            }
            if (p.moved || p.left().signum() <= 0) {
                return fail(826, "没有可转入的余额");
            }
            p.moved = true;
            m.balance = m.balance.add(p.left());
            return ok().put("balance", money(m.balance)).put("phoneNumber", phone);
        } else if ("5007".equals(cmd)) {
            Prepaid p = prepaid.get(r.optString("customerNumber") + "$" + r.optString("requestId"));
            return p == null ? fail(501, "订单不存在") : ok().put("errorMsg", "支付结果将以短信通知" + phone);
        }
        return fail(502, "不支持的命令" + cmd);
    }

    /** The cache sections whose version differs from the client's (8006 item). */
    private JSONObject cache(JSONObject have) throws Exception {
        JSONObject result = new JSONObject();
        if (!CACHE_VERSION.equals(have.optString("service"))) {
            result.put("service", new JSONObject().put("ver", CLIENT_VERSION).put("fn", "").put("len", "0").put("force", "false"));
        }
        if (!CACHE_VERSION.equals(have.optString("bank"))) {
            JSONObject bank = new JSONObject().put("version", CACHE_VERSION), items = new JSONObject();
            for (String kind : new String[] { "credit", "debit" }) {
                JSONObject list = new JSONObject();
                for (String[] b : BANKS) {
                    if (b[2].equals(kind)) {
                        list.put(String.valueOf(list.length() + 1), b[1] + "," + b[0] + "," + b[3] + "," + "1".repeat(ID_TYPES.length));
                    }
                }
                bank.put(kind + "count", String.valueOf(list.length())).put(kind, list);
            }
            for (String[] t : ID_TYPES) {
                items.put(String.valueOf(items.length() + 1), t[0] + "," + t[1]);
            }
            result.put("bank", bank.put("idtype", String.valueOf(ID_TYPES.length)).put("item", items));
        }
        for (String kind : new String[] { "game", "mobile" }) {
            if (!CACHE_VERSION.equals(have.optString(kind))) {
                JSONObject list = new JSONObject();
                for (String[] p : PREPAID) {
                    if (p[2].equals(kind)) {
                        list.put(String.valueOf(list.length() + 1), p[1] + "," + p[0] + "," + p[3]);
                    }
                }
                result.put(kind, new JSONObject().put("version", CACHE_VERSION).put("count", String.valueOf(list.length()))
                        .put("game".equals(kind) ? "card" : "agent", list));
            }
        }
        if (!CACHE_VERSION.equals(have.optString("sms"))) {
            JSONObject numbers = new JSONObject();
            for (String[] n : SMS_NUMBERS) {
                numbers.put(n[0], n[1]);
            }
            result.put("sms", new JSONObject().put("version", CACHE_VERSION).put("phone", numbers));
        }
        return result;
    }

    private JSONObject prepaidResult(JSONObject reply, Prepaid p) throws Exception {
        String[] keys = { "customerNumber", "requestId", "amount", "frpId", "cardNo", "confirmAmount", "realAmount",
                "cardStatus", "notCompleteCard", "balanceAmt", "balanceAct", "errorMsg", "time", "hmac" };
        for (String k : keys) {
            if (!reply.has(k)) {
                reply.put(k, "");
            }
        }
        if (p != null) {
            reply.put("customerNumber", p.order.customerNumber).put("requestId", p.order.requestId)
                    .put("amount", p.order.amount).put("frpId", p.frpId).put("cardNo", join(java.util.Arrays.asList(p.nos), "$"));
        }
        return reply;
    }

    /** "" = no-password pay (needPsd off and under uLimit), "******" = verified by 8008 in this session, else the password. */
    private JSONObject tradePassword(Session s, Member m, String trxPsd, BigDecimal amount) throws Exception {
        if (trxPsd.isEmpty()) {
            return !m.needPsd && m.daySum.add(amount).compareTo(U_LIMIT) < 0 ? null : fail(505, "请输入交易密码");
        }
        if ("******".equals(trxPsd)) {
            return s.verified.contains(m.phone) ? null : fail(505, "请输入交易密码");
        }
        JSONObject bad = password(m, trxPsd, 505);
        if (bad == null) {
            s.verified.add(m.phone);
        }
        return bad;
    }

    /** Five wrong passwords in a row lock the member (537). */
    private JSONObject password(Member m, String given, int wrongCode) throws Exception {
        if (m.wrong >= 5) {
            return fail(537, "密码错误次数过多，账户已锁定");
        }
        if (m.trxPsd.equals(given)) {
            m.wrong = 0;
            return null;
        }
        return ++m.wrong >= 5 ? fail(537, "密码错误次数过多，账户已锁定") : fail(wrongCode, "密码错误，还可以尝试" + (5 - m.wrong) + "次");
    }

    private void sendSms(Session s, String phone) {
        codes.put(phone, new Sms(String.format("%06d", random.nextInt(1000000))));
        s.smsPhone = phone;
    }

    /** 812 = no code or expired, 813 = wrong code, 814 = third wrong code (the code is dropped). */
    private JSONObject checkCode(String phone, String code) throws Exception {
        Sms sms = phone == null ? null : codes.get(phone);
        if (sms == null || System.currentTimeMillis() - sms.sent > SMS_VALID_MS) {
            codes.remove(phone);
            return fail(812, "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(code)) {
            if (++sms.tries >= 3) {
                codes.remove(phone);
                return fail(814, "验证码错误次数过多，支付失败");
            }
            return fail(813, "验证码错误");
        }
        codes.remove(phone);
        return null;
    }

    /** A card from the request (8001 commit, 8004, 2009): a bank of the cache, a card number, an 11-digit bank phone. */
    private static Card card(JSONObject r) {
        String[] bank = bank(r.optString("bankID"));
        String no = r.optString("cardNo").replaceAll("\\s", "");
        if (bank == null || !no.matches("\\d{12,19}") || !r.optString("bankPhone").matches("1\\d{10}")) {
            return null;
        }
        return new Card(bank[0], bank[1], no, r.optString("bankPhone"), "");
    }

    private void bind(String uid, String phone) {
        List<String> phones = devices.get(uid);
        if (phones == null) {
            devices.put(uid, phones = new ArrayList<String>());
        }
        if (!phones.contains(phone)) {
            phones.add(phone);
        }
    }

    private static String uid(JSONObject r) {
        return r.optString("imei") + "$" + r.optString("imsi") + "$" + r.optString("model") + "$" + r.optString("channel");
    }

    private static String[] bank(String id) {
        for (String[] b : BANKS) {
            if (b[0].equals(id)) {
                return b;
            }
        }
        return null;
    }

    private static String prepaidKind(String frpId) {
        for (String[] p : PREPAID) {
            if (p[0].equals(frpId)) {
                return p[2];
            }
        }
        return null;
    }

    /** The ids of one kind (column 2) of BANKS or PREPAID, comma-separated. */
    private static String ids(String[][] table, String kind) {
        List<String> ids = new ArrayList<String>();
        for (String[] row : table) {
            if (row[2].equals(kind)) {
                ids.add(row[0]);
            }
        }
        return join(ids, ",");
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : separator).append(p);
        }
        return sb.toString();
    }

    static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static String resultHmac(int code, String customerNumber, String requestId, String amount, String appId, String errMsg,
            String time) {
        return MD5.getInstance().hmacSign(code + "$" + customerNumber + "$" + requestId + "$" + amount + "$" + appId + "$"
                + errMsg + "$" + time, HMAC_KEY);
    }

    private static JSONObject ok() {
        return fail(0, null);
    }

    /** rCode and, unless null, errorMsg. */
    private static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("rCode", code).put("errorMsg", message);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject unpaid() {
        return fail(UNPAID, "支付未完成：付款未到账");
    }

    // ---- state ----

    static final class Session {
        final String id;
        long used = System.currentTimeMillis();
        String smsPhone, login;
        Order order;
        Card card;
        final Set<String> verified = new HashSet<String>();
        final Set<String> accounts = new HashSet<String>();

        Session(String id) {
            this.id = id;
        }

        void clear() {
            smsPhone = null;
            login = null;
            order = null;
            card = null;
            verified.clear();
            accounts.clear();
        }
    }

    static final class Member {
        final String phone, trxPsd;
        boolean needPsd;
        BigDecimal balance = new BigDecimal("0.00"), daySum = new BigDecimal("0.00");
        int wrong;
        final List<Card> cards = new ArrayList<Card>();

        Member(String phone, String trxPsd, boolean needPsd) {
            this.phone = phone;
            this.trxPsd = trxPsd;
            this.needPsd = needPsd;
        }

        Card card(String fastPayId) {
            for (Card c : cards) {
                if (c.fastPayId.equals(fastPayId)) {
                    return c;
                }
            }
            return null;
        }

        Card cardNo(String no) {
            for (Card c : cards) {
                if (c.cardNo.equals(no)) {
                    return c;
                }
            }
            return null;
        }

        /** bankId-last4-bindPhone-fastPayId-bankName|... */
        String fastPayData() {
            List<String> parts = new ArrayList<String>();
            for (Card c : cards) {
                parts.add(c.bankId + "-" + c.cardNo.substring(c.cardNo.length() - 4) + "-" + c.bankPhone + "-" + c.fastPayId + "-" + c.bankName);
            }
            return join(parts, "|");
        }
    }

    static final class Card {
        final String bankId, bankName, cardNo, bankPhone, fastPayId;

        Card(String bankId, String bankName, String cardNo, String bankPhone, String fastPayId) {
            this.bankId = bankId;
            this.bankName = bankName;
            this.cardNo = cardNo;
            this.bankPhone = bankPhone;
            this.fastPayId = fastPayId;
        }

        Card copy(String newFastPayId) {
            return new Card(bankId, bankName, cardNo, bankPhone, newFastPayId);
        }
    }

    static final class Sms {
        final String code;
        final long sent = System.currentTimeMillis();
        int tries;

        Sms(String code) {
            this.code = code;
        }
    }

    /** The merchant's order as a request carries it; its hmac is customerNumber$requestId$amount$productName$time. */
    final class Order {
        final String customerNumber, requestId, amount, productName, appId, time, hmac;

        Order(JSONObject r) {
            customerNumber = r.optString("customerNumber");
            requestId = r.optString("requestId");
            amount = r.optString("amount");
            productName = r.optString("productName");
            appId = r.optString("appID");
            time = r.optString("time");
            hmac = r.optString("hmac");
        }

        BigDecimal amount() {
            return new BigDecimal(amount);
        }

        JSONObject check() throws Exception {
            if (customerNumber.isEmpty() || requestId.isEmpty() || !amount.matches("\\d+\\.\\d{2}")) {
                return fail(502, "订单参数错误");
            }
            String sign = MD5.getInstance().hmacSign(customerNumber + "$" + requestId + "$" + amount + "$" + productName + "$" + time, HMAC_KEY);
            if (!sign.equals(hmac)) {
                return fail(502, "订单签名错误");
            }
            return paidOrders.contains(customerNumber + "$" + requestId) ? fail(827, "该订单已支付") : null;
        }

        /** The paid reply, signed as YeepaySDK checks it: returnCode$customerNumber$requestId$amount$appId$errMsg$time. */
        JSONObject paid(JSONObject reply) throws Exception {
            String now = String.valueOf(System.currentTimeMillis());
            paidOrders.add(customerNumber + "$" + requestId);
            return reply.put("customerNumber", customerNumber).put("requestId", requestId).put("amount", amount)
                    .put("externalId", "YB" + (++serial)).put("appID", appId).put("time", now)
                    .put("hmac", resultHmac(0, customerNumber, requestId, amount, appId, "", now));
        }
    }

    final class Prepaid {
        final Order order;
        final String frpId;
        final String[] nos, amounts;
        JSONObject result;
        boolean moved;

        Prepaid(Order order, String frpId, String[] nos, String[] amounts) {
            this.order = order;
            this.frpId = frpId;
            this.nos = nos;
            this.amounts = amounts;
        }

        /** Paid: the cards pay the order in turn and keep what is left; unpaid: every card fails (status 1002). */
        void settle(boolean isPaid) throws Exception {
            List<String> confirm = new ArrayList<String>(), status = new ArrayList<String>(), left = new ArrayList<String>();
            BigDecimal due = order.amount(), rest = BigDecimal.ZERO;
            for (String a : amounts) {
                BigDecimal face = new BigDecimal(a), used = isPaid ? face.min(due) : BigDecimal.ZERO;
                due = due.subtract(used);
                rest = rest.add(isPaid ? face.subtract(used) : BigDecimal.ZERO);
                confirm.add(money(isPaid ? face : BigDecimal.ZERO));
                status.add(isPaid ? "0" : "1002");
                left.add(money(isPaid ? face.subtract(used) : BigDecimal.ZERO));
            }
            int code = isPaid ? 0 : 843;
            if (isPaid) {
                paidOrders.add(order.customerNumber + "$" + order.requestId);
            }
            String message = isPaid ? "" : "充值卡支付失败：余额不足或卡无效";
            String time = String.valueOf(System.currentTimeMillis());
            result = new JSONObject().put("rCode", code).put("errorMsg", message).put("confirmAmount", join(confirm, "$"))
                    .put("realAmount", money(isPaid ? order.amount() : BigDecimal.ZERO)).put("cardStatus", join(status, "$"))
                    .put("notCompleteCard", "").put("balanceAmt", join(left, "$")).put("balanceAct", money(rest)).put("time", time)
                    .put("hmac", resultHmac(code, order.customerNumber, order.requestId, order.amount, order.appId, message, time));
        }

        BigDecimal left() throws Exception {
            return new BigDecimal(result.getString("balanceAct"));
        }
    }
}
