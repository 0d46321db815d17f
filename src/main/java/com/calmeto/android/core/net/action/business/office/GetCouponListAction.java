/*
 * Requests one page of coupons for a merchant and parses them into CouponItem objects.
 * GetCouponListRequest keeps the merchant id and page as strings, which are sent as merchantId and
 * page inside the params string. The same request supplies this action through onCreateAction. On
 * rCode 0 the coupons come from result.datas, and on other codes only errorMsg is kept.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCouponListAction extends BaseAction{
    public GetCouponListAction(String url, String appCode) {
        super(url, appCode);
    }

    @Override
    public String getRequestData(BaseRequest request) {
        GetCouponListRequest myRequest=(GetCouponListRequest)request;
        putJsonData("cmd", myRequest.mCommand);
        
        JSONObject jsonobject=new JSONObject();
        try{
            // mCustomId is sent as merchantId. A null id or page removes its key, because
            // org.json's put drops keys given null.
            jsonobject.put("merchantId", myRequest.mCustomId);
            jsonobject.put("page", myRequest.mPage); 
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        putJsonData("params", jsonobject.toString());
        return requestDataToString();
    }

    @Override
    public BaseResponse getResponseObject(String response) {
        GetCouponListResponse rsp=null;
        try
        {
            JSONObject jsonObj=new JSONObject(response);
            rsp=new GetCouponListResponse();
            rsp.nCode=jsonObj.getInt("rCode");
            if(0==rsp.nCode)
            {
                // Unlike the other actions here, result must already be a nested JSON object.
                // getJSONObject throws on a string value, which sends control to the catch with an
                // empty coupon list.
                JSONObject jsonResult=jsonObj.getJSONObject("result");
                // A missing or null datas leaves mCounponItems empty while nCode stays 0.
                if(!jsonResult.isNull("datas"))
                {
                    JSONArray jsonDatas=jsonResult.getJSONArray("datas");
                    for(int i=0;i<jsonDatas.length();i++)
                    {
                        CouponItem item=new CouponItem();
                        JSONObject jsonObject=jsonDatas.getJSONObject(i);
                        if(!jsonObject.isNull("id"))
                            item.id=jsonObject.getString("id");
                        if(!jsonObject.isNull("key"))
                            item.key=jsonObject.getString("key");
                        // preferentialMethod and preferentialValue are read as numbers, and
                        // numeric strings are converted: for example, "5" gives value 5.0. A
                        // non-numeric string throws, which ends the loop and keeps the coupons
                        // parsed before it.
                        if(!jsonObject.isNull("preferentialMethod"))
                            item.method=jsonObject.getInt("preferentialMethod");
                        if(!jsonObject.isNull("preferentialValue"))
                            item.value=jsonObject.getDouble("preferentialValue");
                        if(!jsonObject.isNull("endTime"))
                            item.endTime=jsonObject.getString("endTime");
                        rsp.mCounponItems.add(item);
                    }
                }
            }
            else
                rsp.strErrorMsg=jsonObj.getString("errorMsg");
            return rsp;
        }
        catch(Exception e)
        {
        }
        // Null only when the reply is not JSON. Any later failure returns the response with what
        // was filled before the throw.
        return rsp;
    }

    /**
     * When a key is absent the defaults hold: method 0, value 0.0 and the other fields null. value
     * is a boxed Double that starts at 0d and is only ever set by getDouble, so parsing never
     * leaves it null.
     */
    public static class CouponItem implements Serializable{
        private static final long serialVersionUID = -1402592107020509636L;
        public String id=null;
        public String key=null;
        public int method=0;
        public Double value=0d;
        public String endTime=null;
    }

    public static class GetCouponListRequest extends BaseRequest{
        private static final long serialVersionUID = 7208060609149243502L;
        public String mCustomId=null;
        public String mPage=null;
        /**
         * Both the merchant id and the page are passed as strings and sent unchanged.
         */
        public GetCouponListRequest(String url, String appCode,String customId,String page) {
            super(url, appCode);
            mCustomId=customId;
            mPage=page;
        }

        @Override
        public BaseAction onCreateAction(String url, String appCode) {
            return new GetCouponListAction(url, appCode);
        } 
    }

    public static class GetCouponListResponse extends BaseResponse{
        /**
         * Raw list of CouponItem, empty until a successful reply adds items.
         */
        public ArrayList mCounponItems=new ArrayList(); 
    }

}
