/*
 * Sends a mobile top-up order and parses the order data the server returns. The request's
 * onCreateAction supplies this action. getRequestData writes the request's mCommand as cmd, and
 * writes the MobileRechargeRequestIdItem as a JSON string under params. getResponseObject reads
 * rCode. On 0 it copies result fields into a CreateMobileRechargeOrderResponse, and otherwise it
 * keeps errorMsg.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMobileRechargeOrderAction extends BaseAction{
    public CreateMobileRechargeOrderAction(String url, String appCode) {
        super(url, appCode);
       
    }

    @Override
    public String getRequestData(BaseRequest request) {
        // The request must be a CreateMobileRechargeOrderRequest with a non-null mItem. A wrong
        // type or a null item throws past the JSONException handler.
        CreateMobileRechargeOrderRequest myRequest=(CreateMobileRechargeOrderRequest)request;
        putJsonData("cmd", myRequest.mCommand);
        
        JSONObject jsonobject=new JSONObject();
        try{
            // Field names differ from the wire keys: mPhoneNumber is sent as mobile, mCouponID as
            // couponId and mUID as uid. Any field left null is dropped from the object, since
            // org.json's put removes a key given null.
            jsonobject.put("customerCP", myRequest.mItem.mCustomerCP);
            jsonobject.put("mobile", myRequest.mItem.mPhoneNumber);
            jsonobject.put("chargeAmount", myRequest.mItem.mChargeAmount);
            jsonobject.put("couponId", myRequest.mItem.mCouponID);
            jsonobject.put("system", myRequest.mItem.mSystem);
            jsonobject.put("uid",myRequest.mItem.mUID);
            
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        // params carries the object as text, not as a nested JSON object.
        putJsonData("params", jsonobject.toString());
        return requestDataToString();
    }

    @Override
    public BaseResponse getResponseObject(String response) {
        CreateMobileRechargeOrderResponse rsp=null;
        try
        {
            JSONObject jsonObj=new JSONObject(response);
            rsp=new CreateMobileRechargeOrderResponse();
            rsp.nCode=jsonObj.getInt("rCode");
            // On rCode 0, result is read as text and parsed again, so it may arrive either nested
            // or as an encoded string.
            if(0==rsp.nCode)
            {
                JSONObject jsonResult=new JSONObject(jsonObj.getString("result"));
                if(!jsonResult.isNull("requestId"))
                    rsp.mRequestId=jsonResult.getString("requestId");
                // These reply keys differ from the credit-card order: payerAmount fills mAmount
                // and time fills mPayTime, so the response class can keep the same field set.
                if(!jsonResult.isNull("payerAmount"))
                    rsp.mAmount=jsonResult.getString("payerAmount");
                if(!jsonResult.isNull("customerNumber"))
                    rsp.mCustomerNumber=jsonResult.getString("customerNumber");
                if(!jsonResult.isNull("hmac"))
                    rsp.mHmac=jsonResult.getString("hmac");
                if(!jsonResult.isNull("productName"))
                    rsp.mProductName=jsonResult.getString("productName");
                if(!jsonResult.isNull("time"))
                    rsp.mPayTime=jsonResult.getString("time");
            }
            else
                rsp.strErrorMsg=jsonObj.getString("errorMsg");
            return rsp;
        }
        catch(Exception e)
        {
        }
        // Null only when the reply is not JSON. A missing rCode or errorMsg returns the response
        // with whatever was set before the throw.
        return rsp;
    }

    public static class CreateMobileRechargeOrderRequest extends BaseRequest{
        private static final long serialVersionUID = -4241946944977186634L;
        public MobileRechargeRequestIdItem mItem=null;
        public CreateMobileRechargeOrderRequest(String url, String appCode,MobileRechargeRequestIdItem item) {
            super(url, appCode);
            mItem=item;
        }

        @Override
        public BaseAction onCreateAction(String url, String appCode) {
            return new CreateMobileRechargeOrderAction(url, appCode);
        } 
    }

    /**
     * Each field stays null unless a successful reply holds the matching result key with a
     * non-null value.
     */
    public static class CreateMobileRechargeOrderResponse extends BaseResponse{ 
        public String mRequestId=null;
        public String mCustomerNumber=null;
        public String mHmac=null;
        public String mAmount=null;
        public String mProductName=null;
        public String mPayTime=null;
    }

    /**
     * The caller fills this holder before building the request. Every value is sent as a string.
     */
    public static class MobileRechargeRequestIdItem {
        public String mCustomerCP=null;
        public String mPhoneNumber=null;
        public String mUID=null;
        public String mChargeAmount=null;
        public String mCouponID=null;
        public String mSystem=null;
    }

}
