/*
 * Keeps a local copy of server-supplied card and contact data in a private SharedPreferences file
 * and hands it back as string tables. initCache must run before any other call, because it sets
 * the static preferences that every method of the single instance reads. saveCache parses a JSON
 * document, taken from the bundled asset or from a response string, writes each section's version,
 * counts and entry strings, and fills the upgrade map from the service section. loadAllVersion
 * reports the stored versions for the next server request. The load methods turn a stored JSON
 * object, whose keys "1" to count hold comma-separated entries, into one string row per entry.
 */
package com.calmeto.android.core.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calmeto.android.common.utils.YPLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存辅助类 （使用单例设计模式）
 */
public class CacheHelper {
    /**
     * Public keys used at the top level of the parsed data and of the request string built by
     * loadAllVersion; VERSION, CARDIT_INFO, DEBIT_INFO and COUNT are read inside those sections.
     */
    public static final String SERVICE_INFO = "service";
    public static final String VERSION = "version";
    public static final String BANK_INFO = "bank";
    public static final int BANK_INFO_NAME = 0;
    public static final int BANK_INFO_ID = 1;
    public static final int BANK_INFO_ITEM1 = 2;
    public static final int BANK_INFO_ITEM2 = 3;
    public static final int BANK_INFO_COUNT = 4;
    public static final int BANK_ITEM_INFO_NAME = 0;
    public static final int BANK_ITEM_INFO_ID = 1;
    public static final int BANK_ITEM_INFO_COUNT = 2;
    public static final String CARDIT_INFO = "credit";
    public static final String DEBIT_INFO = "debit";
    public static final String COUNT = "count";

    public static final String GAME_INFO = "game";
    public static final int NONBANK_INFO_NAME = 0;
    public static final int NONBANK_INFO_ID = 1;
    public static final int NONBANK_INFO_ITEM = 2;
    public static final int NONBANK_INFO_COUNT = 3;

    public static final String MOBILE_INFO = "mobile";

    public static final String SMS_INFO = "sms";
    public static final int SMS_INFO_MOBILE = 0;
    public static final int SMS_INFO_UNICOM = 1;
    public static final int SMS_INFO_TELECOM = 2;
    public static final int SMS_INFO_COUNT = 3;

    /**
     * Preference keys under which saveCache stores each section; the four *_VERSION keys are also
     * what isExits checks.
     */
    private static final String BANK_VERSION = "bank_version";
    private static final String MOBILE_VERSION = "mobile_version";
    private static final String GAME_VERSION = "game_version";
    private static final String SMS_VERSION = "sms_version";

    private static final String BANK_TYPE = "bank_type";
    private static final String BANK_ITEM = "bank_item";
    private static final String DEBIT_CARD = "debit_card";
    private static final String DEBIT_COUNT = "debit_count";
    private static final String CREDIT_CARD = "credit_card";
    private static final String CREDIT_COUNT = "credit_count";
    private static final String MOBILE_CARD = "mobile_card";
    private static final String MOBILE_COUNT = "mobile_count";
    private static final String GAME_CARD = "game_card";
    private static final String GAME_COUNT = "game_count";
    private static final String SMS_ADDRESS = "sms_address";

    /**
     * Names both the private preferences file and the asset that saveCache(Context) reads.
     */
    private static final String CACHE_FILE = "cache";

    /**
     * Separator that every load method splits a stored entry string on.
     */
    public static final char SPITE1 = ',';
    public static final char SPITE2 = '#';

    private static CacheHelper instance;
    /**
     * Static and null until initCache runs, so calling any other method first throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    /**
     * Stays null until saveCache meets a non-empty service section; after that it holds the keys
     * "version", "name", "size" and "force".
     */
    private HashMap upgradeMap = null;

    /**
     * Lazily creates the instance on first call; later calls return the same object.
     */
    public static CacheHelper getInstance() {
        if (instance == null) {
            instance = new CacheHelper();
        }
        return instance;
    }

    public HashMap getUpgradeInfo() {
        return upgradeMap;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app; calling again simply replaces the
     * shared handle.
     */
    public void initCache(Context cx) {
        preferences = cx.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 判断缓存是否存在
     * 
     * @return
     */
    public boolean isExits() {
        // True only when all four sections have been saved at least once, because each version key
        // is written only when its section is non-empty.
        return (preferences.contains(BANK_VERSION) && preferences.contains(MOBILE_VERSION)
                && preferences.contains(GAME_VERSION) && preferences.contains(SMS_VERSION));
    }

    /**
     * 加载本地缓存的所有版本信息到服务器请求串
     * 
     * @return
     */
    public String loadAllVersion() {
        String ret = null;
        try {
            JSONObject root = new JSONObject();
            root.put(SERVICE_INFO, "1");
            // An absent version is sent as "0", so a fresh install yields
            // {"service":"1","bank":"0",...} and asks for every section; service is always "1".
            root.put(BANK_INFO, preferences.getString(BANK_VERSION, "0"));
            root.put(MOBILE_INFO, preferences.getString(MOBILE_VERSION, "0"));
            root.put(GAME_INFO, preferences.getString(GAME_VERSION, "0"));
            root.put(SMS_INFO, preferences.getString(SMS_VERSION, "0"));

            ret = root.toString();
        } catch (JSONException e) {
            // On a JSON error the method returns null rather than a partial string.
            YPLog.e(e.toString());
        }
        return ret;
    }

    /**
     * 判断银行卡信息存在并获取
     * 
     * @param count
     * @return
     */
    public String[][] loadBankItems( final int count ) {
        String[][] ret = null;
        // The count comes from the caller rather than from preferences, so it must not exceed the
        // number of stored entries.
        if (preferences.contains(BANK_ITEM)) {
            try {
                // The row width set here is replaced below, since each row becomes the array
                // returned by split.
                ret = new String[count][BANK_ITEM_INFO_COUNT];
                String item = preferences.getString(BANK_ITEM, "");
                JSONObject itemSet = new JSONObject(item);
                for (int i = 0; i < count; i++) {
                    // Entry keys start at "1", so row i reads key i+1; a missing key throws
                    // JSONException and the whole result becomes null.
                    String itemValue = itemSet.getString(i + 1 + "");
                    YPLog.e("loadBankItems " + i + " : " + itemValue);
                    ret[i] = itemValue.split(SPITE1 + "");
                }
            } catch (Exception e) {
                YPLog.e(e.toString());
                // Any failure, such as a count beyond the stored entries or a negative count,
                // returns null and never a partly filled table.
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 判断信用卡信息存在并获取
     * 
     * @return
     */
    public String[][] loadCreditCards() {
        String[][] ret = null;
        if (preferences.contains(CREDIT_CARD) && preferences.contains(CREDIT_COUNT)) {
            try {
                // A non-numeric count throws NumberFormatException, which the catch below turns
                // into null; a stored count of "0" gives an empty table, not null.
                int count = Integer.valueOf(preferences.getString(CREDIT_COUNT, "0"));
                ret = new String[count][BANK_INFO_COUNT];
                String item = preferences.getString(CREDIT_CARD, "");
                JSONObject itemSet = new JSONObject(item);
                for (int i = 0; i < count; i++) {
                    String itemValue = itemSet.getString(i + 1 + "");
                    YPLog.e("loadCeditCards " + i + " : " + itemValue);
                    // Row length follows the entry, not BANK_INFO_COUNT: "A,01,x,y" gives four
                    // cells, while "A,01" gives two.
                    ret[i] = itemValue.split(SPITE1 + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                YPLog.e(e.toString());
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 判断借记卡信息存在并获取
     * 
     * @return
     */
    public String[][] loadDebitCards() {
        String[][] ret = null;
        if (preferences.contains(DEBIT_CARD) && preferences.contains(DEBIT_COUNT)) {
            try {
                int count = Integer.valueOf(preferences.getString(DEBIT_COUNT, "0"));
                // Same layout and failure rules as loadCreditCards, read from the debit keys.
                ret = new String[count][BANK_INFO_COUNT];
                String item = preferences.getString(DEBIT_CARD, "");
                JSONObject itemSet = new JSONObject(item);
                for (int i = 0; i < count; i++) {
                    String itemValue = itemSet.getString(i + 1 + "");
                    YPLog.e("loadDebitCards " + i + " : " + itemValue);
                    ret[i] = itemValue.split(SPITE1 + "");
                }
            } catch (Exception e) {
                YPLog.e(e.toString());
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 判断游戏卡信息存在并获取
     * 
     * @return
     */
    public String[][] loadGameCards() {
        String[][] ret = null;
        if (preferences.contains(GAME_CARD) && preferences.contains(GAME_COUNT)) {
            try {
                int count = Integer.valueOf(preferences.getString(GAME_COUNT, "0"));
                ret = new String[count][NONBANK_INFO_COUNT];
                String item = preferences.getString(GAME_CARD, "");
                JSONObject itemSet = new JSONObject(item);
                for (int i = 0; i < count; i++) {
                    String itemValue = itemSet.getString(i + 1 + "");
                    YPLog.e("loadGameCards " + i + " : " + itemValue);
                    // String.split drops trailing empty strings, so "G,05," yields just two parts,
                    // which the branch below handles.
                    String[] strs = itemValue.split(SPITE1 + "");
                    // Only two parts are padded to three cells so callers can read the third cell;
                    // any other length replaces the row as it is.
                    if (strs.length == 2) {// 只有两项时第三项补空串
                        ret[i][0] = strs[0];
                        ret[i][1] = strs[1];
                        ret[i][2] = "";
                    } else {
                        ret[i] = strs;
                    }

                }
            } catch (Exception e) {
                YPLog.e(e.toString());
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 判断移动支付卡信息存在并获取
     * 
     * @return
     */
    public String[][] loadMobileCards() {
        String[][] ret = null;
        if (preferences.contains(MOBILE_CARD) && preferences.contains(MOBILE_COUNT)) {
            try {
                int count = Integer.valueOf(preferences.getString(MOBILE_COUNT, "0"));
                // Same layout as loadGameCards, but a two-part entry is not padded, so its row has
                // only two cells.
                ret = new String[count][NONBANK_INFO_COUNT];
                String item = preferences.getString(MOBILE_CARD, "");
                JSONObject itemSet = new JSONObject(item);
                for (int i = 0; i < count; i++) {
                    String itemValue = itemSet.getString(i + 1 + "");
                    ret[i] = itemValue.split(SPITE1 + "");
                }
            } catch (Exception e) {
                YPLog.e(e.toString());
                ret = null;
            }
        }
        return ret;
    }

    /**
     * 获取发送卡密的号码信息
     * 
     * @param type
     * @return
     */
    public String loadSmsNumber(int type) {
        String ret = null;
        if (preferences.contains(SMS_ADDRESS)) {
            try {
                String tmp = preferences.getString(SMS_ADDRESS, "");
                JSONObject itemSet = new JSONObject(tmp);
                // All three carrier keys must be present in the stored object; if one is missing
                // the method returns null.
                String[] ts = { itemSet.getString("MOBILE"), itemSet.getString("UNICOM"), itemSet.getString("TELECOM") };
                // type indexes the array in SMS_INFO_* order (0 MOBILE, 1 UNICOM, 2 TELECOM); a
                // value outside 0-2 throws, is caught, and the result is null.
                ret = ts[type];
            } catch (Exception e) {
                YPLog.e(e.toString());
            }
        }
        return ret;
    }

    /**
     * 读取assets中的缓存文件并保存
     * 
     * @param cx
     * @return
     */
    public boolean saveCache(Context cx) {
        boolean ret = false;
        try {
            DataInputStream in = new DataInputStream(cx.getAssets().open(CACHE_FILE));
            // The buffer is sized by available() and then filled by readFully, so the whole asset
            // is read at once.
            byte[] bytes = new byte[in.available()];
            in.readFully(bytes);
            in.close();
            String strXML = new String(bytes, "UTF-8");
            // Returns whatever the string overload reports; a read failure returns false without
            // touching preferences.
            ret = saveCache(strXML);
        } catch (IOException e) {
            YPLog.e(e.toString());
        }
        return ret;
    }

    /**
     * 解析并保存缓存数据
     * 
     * @param data
     * @return
     */
    public boolean saveCache(String data) {
        boolean ret = false;
        try {
            // All writes go to this editor and reach the file only at the commit at the end, so an
            // exception in any section stores nothing.
            SharedPreferences.Editor cacheFile = preferences.edit();
            JSONObject cache = new JSONObject(data);
            if (cache.has(SERVICE_INFO)) {
                String service = cache.getString(SERVICE_INFO);
                // A JSON null reads back as "null", so a section sent as null or as an empty
                // string is skipped and its stored values are kept.
                if (!TextUtils.isEmpty(service) && !"null".equalsIgnoreCase(service)) {
                    JSONObject serviceCache = cache.getJSONObject(SERVICE_INFO);
                    // The map is rebuilt only here; if a later section fails, it has still been
                    // replaced even though preferences are not committed.
                    upgradeMap = new HashMap();
                    upgradeMap.put("version", serviceCache.getString("ver"));
                    upgradeMap.put("name", serviceCache.getString("fn"));
                    upgradeMap.put("size", serviceCache.getString("len"));
                    upgradeMap.put("force", serviceCache.getString("force"));
                }
            }
            if (cache.has(BANK_INFO)) {
                String service = cache.getString(BANK_INFO);
                if (!TextUtils.isEmpty(service) && !"null".equalsIgnoreCase(service)) {
                    JSONObject bankCache = cache.getJSONObject(BANK_INFO);
                    cacheFile.putString(BANK_VERSION, bankCache.getString(VERSION));
                    String creditcount = bankCache.getString("creditcount");
                    cacheFile.putString(CREDIT_COUNT, creditcount);
                    // Card data is written only for a positive count, so a count of "0" stores the
                    // count but leaves any earlier card string in place.
                    if (Integer.parseInt(creditcount) > 0 && bankCache.has(CARDIT_INFO)) {
                        cacheFile.putString(CREDIT_CARD, bankCache.getString(CARDIT_INFO));
                    }

                    String debitcount = bankCache.getString("debitcount");
                    cacheFile.putString(DEBIT_COUNT, debitcount);
                    if (Integer.parseInt(debitcount) > 0 && bankCache.has(DEBIT_INFO)) {
                        cacheFile.putString(DEBIT_CARD, bankCache.getString(DEBIT_INFO));
                    }

                    // idtype and item are required; BANK_ITEM is the store that loadBankItems
                    // reads.
                    cacheFile.putString(BANK_TYPE, bankCache.getString("idtype"));
                    cacheFile.putString(BANK_ITEM, bankCache.getString("item"));
                }
            }
            if (cache.has(GAME_INFO)) {
                String service = cache.getString(GAME_INFO);
                if (!TextUtils.isEmpty(service) && !"null".equalsIgnoreCase(service)) {
                    JSONObject gameCache = cache.getJSONObject(GAME_INFO);
                    cacheFile.putString(GAME_VERSION, gameCache.getString(VERSION));
                    String count = gameCache.getString(COUNT);
                    cacheFile.putString(GAME_COUNT, count);
                    // A game section with a positive count must contain "card", or the whole save
                    // fails.
                    if (Integer.parseInt(count) > 0) {
                        cacheFile.putString(GAME_CARD, gameCache.getString("card"));
                    }
                }
            }
            if (cache.has(MOBILE_INFO)) {
                String service = cache.getString(MOBILE_INFO);
                if (!TextUtils.isEmpty(service) && !"null".equalsIgnoreCase(service)) {
                    JSONObject mobileCache = cache.getJSONObject(MOBILE_INFO);
                    cacheFile.putString(MOBILE_VERSION, mobileCache.getString(VERSION));
                    String count = mobileCache.getString(COUNT);
                    cacheFile.putString(MOBILE_COUNT, count);
                    if (Integer.parseInt(count) > 0) {
                        // Mobile entries come from the "agent" field, not "card".
                        cacheFile.putString(MOBILE_CARD, mobileCache.getString("agent"));
                    }
                }
            }
            if (cache.has(SMS_INFO)) {
                String service = cache.getString(SMS_INFO);
                if (!TextUtils.isEmpty(service) && !"null".equalsIgnoreCase(service)) {
                    JSONObject smsCache = cache.getJSONObject(SMS_INFO);
                    cacheFile.putString(SMS_VERSION, smsCache.getString(VERSION));
                    // The stored phone value is the JSON object that loadSmsNumber parses for the
                    // carrier numbers.
                    cacheFile.putString(SMS_ADDRESS, smsCache.getString("phone"));
                }
            }

            // 更新缓存文件
            cacheFile.commit();
            // Reached only after commit returns; its boolean result is not checked.
            ret = true;
        } catch (Exception e) {
            YPLog.e(e.toString());
        }
        return ret;
    }

}
