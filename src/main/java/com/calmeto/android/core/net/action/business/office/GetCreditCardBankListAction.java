/*
 * Fetches a bank list with a request that carries only the command and parses each entry into a
 * CreditCardBankItem. GetCreditCardBankListRequest supplies this action through onCreateAction.
 * getResponseObject reads rCode. On 0 it parses result as an array whose elements fill
 * GetCreditCardBankListResponse.mCreditCardBankItems in order, and otherwise it keeps errorMsg.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCreditCardBankListAction extends BaseAction{
    public GetCreditCardBankListAction(String url, String appCode) {
        super(url, appCode);
    }

    @Override
    public String getRequestData(BaseRequest request) {
        GetCreditCardBankListRequest myRequest=(GetCreditCardBankListRequest)request;
        putJsonData("cmd", myRequest.mCommand);
        // Only cmd is sent; there is no params entry.
        return requestDataToString();
    }

    @Override
    public BaseResponse getResponseObject(String response) {
        GetCreditCardBankListResponse rsp=null;
        try
        {
            JSONObject jsonObj=new JSONObject(response);
           rsp=new GetCreditCardBankListResponse();
            rsp.nCode=jsonObj.getInt("rCode");
            if(0==rsp.nCode)
            {
                // result is read as text and then parsed as an array, so a nested array and a
                // JSON-encoded string both work.
                String strResult=jsonObj.getString("result");
                JSONArray array=new JSONArray(strResult);
                for(int i=0;i<array.length();i++)
                {
                    CreditCardBankItem item=new CreditCardBankItem();
                    JSONObject itemObj=array.getJSONObject(i);
                    if(!itemObj.isNull("id"))
                        item.id=itemObj.getString("id");
                    // The wire key name fills bankName. The other fields keep the names of their
                    // keys.
                    if(!itemObj.isNull("name"))
                        item.bankName=itemObj.getString("name"); 
                    if(!itemObj.isNull("hours"))
                        item.hours=itemObj.getString("hours"); 
                    if(!itemObj.isNull("arriveTime"))
                        item.arriveTime=itemObj.getString("arriveTime"); 
                    if(!itemObj.isNull("hotline"))
                        item.hotline=itemObj.getString("hotline"); 
                    // All values are kept as strings, since getString turns numbers into text: for
                    // example, 5000 becomes "5000".
                    if(!itemObj.isNull("singleLimit"))
                        item.singleLimit=itemObj.getString("singleLimit"); 
                    rsp.mCreditCardBankItems.add(item);
                }
            } 
            else
                rsp.strErrorMsg=jsonObj.getString("errorMsg");
            return rsp;
        }
        catch(Exception e)
        {
        }
        // Null only when the reply is not JSON. If a later element fails, the items added before
        // it stay in the list.
        return rsp;
    }

    /**
     * Being Serializable lets a response holding these items be serialized, since ArrayList
     * serializes its elements. A field stays null when its key is absent.
     */
    public static class CreditCardBankItem implements Serializable {
        public String id;
        public String bankName;
        public String hours;
        public String arriveTime;
        public String hotline;
        public String singleLimit;
    }

    public static class GetCreditCardBankListRequest extends BaseRequest{
        private static final long serialVersionUID = -295975897157777355L;
        public GetCreditCardBankListRequest(String url, String appCode) {
            super(url, appCode);
        }

        @Override
        public BaseAction onCreateAction(String url, String appCode) {
            return new GetCreditCardBankListAction(url, appCode);
        } 
    }

    public static class GetCreditCardBankListResponse extends BaseResponse implements Serializable{
        private static final long serialVersionUID = 7173360130009297272L;
        /**
         * Starts empty, so an empty result array leaves it empty with nCode 0.
         */
        public ArrayList mCreditCardBankItems=new ArrayList(); 
    }

}
