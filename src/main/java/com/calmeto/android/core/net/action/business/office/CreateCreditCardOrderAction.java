/*
 * Builds the request for creating a credit-card order and parses the server's reply. The caller
 * fills a CreditCardOrderItem and wraps it in a CreateCreditCardOrderRequest, whose onCreateAction
 * supplies this action. getRequestData passes the request's mCommand under cmd, and passes the
 * item fields as a JSON string under params. getResponseObject turns the reply text into a
 * CreateCreditCardOrderResponse. An rCode of 0 fills the order fields from result, and any other
 * code fills strErrorMsg instead.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCreditCardOrderAction extends BaseAction{
    public CreateCreditCardOrderAction(String url, String appCode) {
        super(url, appCode);
    }

    @Override
    public String getRequestData(BaseRequest request) {
        // The cast requires a CreateCreditCardOrderRequest with a non-null mItem. Otherwise a
        // ClassCastException or NullPointerException escapes, because only JSONException is caught
        // below.
        CreateCreditCardOrderRequest myRequest=(CreateCreditCardOrderRequest)request;
        putJsonData("cmd", myRequest.mCommand);
        
        JSONObject jsonobject=new JSONObject();
        try{
            // org.json's put removes the key when the value is null, so any item field left null
            // is absent from params rather than sent as null. The mobile field goes out under the
            // key telephone.
            jsonobject.put("cardid", myRequest.mItem.cardId);
            jsonobject.put("cardno", myRequest.mItem.cardNo);
            jsonobject.put("username", myRequest.mItem.userName);
            jsonobject.put("telephone", myRequest.mItem.mobile);
            jsonobject.put("amount", myRequest.mItem.amount);
            jsonobject.put("notifyday", myRequest.mItem.notifyDay);
            
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        // params holds the object serialized to text, so the receiver gets a string value that
        // must be parsed a second time.
        putJsonData("params", jsonobject.toString());
        return requestDataToString();
    }

    @Override
    public BaseResponse getResponseObject(String response) {
        CreateCreditCardOrderResponse rsp=null;
        try
        {
            JSONObject jsonObj=new JSONObject(response);
            rsp=new CreateCreditCardOrderResponse();
            rsp.nCode=jsonObj.getInt("rCode");
            // Only rCode 0 reads result. result may arrive as a nested object or as a JSON-encoded
            // string, because getString returns either one as text that is then parsed again.
            if(0==rsp.nCode)
            {
                JSONObject jsonResult=new JSONObject(jsonObj.getString("result"));
                // isNull is true both for a missing key and for an explicit null, so absent fields
                // keep their null defaults.
                if(!jsonResult.isNull("requestId"))
                    rsp.mRequestId=jsonResult.getString("requestId");
                if(!jsonResult.isNull("amount"))
                    rsp.mAmount=jsonResult.getString("amount");
                if(!jsonResult.isNull("customerNumber"))
                    rsp.mCustomerNumber=jsonResult.getString("customerNumber");
                if(!jsonResult.isNull("hmac"))
                    rsp.mHmac=jsonResult.getString("hmac");
                if(!jsonResult.isNull("productName"))
                    rsp.mProductName=jsonResult.getString("productName");
                if(!jsonResult.isNull("payTime"))
                    rsp.mPayTime=jsonResult.getString("payTime");
            }
            else
                rsp.strErrorMsg=jsonObj.getString("errorMsg");
            return rsp;
        }
        catch(Exception e)
        {
        }
        // Reached only after an exception. The method returns null only when the reply is not
        // valid JSON. Otherwise it returns the partly filled response: for example, a reply of
        // {"rCode":3} with no errorMsg yields nCode 3 and a null strErrorMsg.
        return rsp;
    }

    public static class CreateCreditCardOrderRequest extends BaseRequest{
        private static final long serialVersionUID = -2421304853973825489L;
        public CreditCardOrderItem mItem=null;
        public CreateCreditCardOrderRequest(String url, String appCode,CreditCardOrderItem item) {
            super(url, appCode);
            mItem=item;
        }

        @Override
        public BaseAction onCreateAction(String url, String appCode) {
            return new CreateCreditCardOrderAction(url, appCode);
        } 
    }

    public static class CreateCreditCardOrderResponse extends BaseResponse{
        public String mRequestId=null;
        public String mCustomerNumber=null;
        public String mHmac=null;
        public String mAmount=null;
        public String mProductName=null;
        public String mPayTime=null;
    }

    public static class CreditCardOrderItem {

        public String bankId=null;
        public String cardId=null;
        public String cardNo=null;
        public String userName=null;
        public String mobile=null;
        public String amount=null;
        public String notifyDay=null;
    }

}
