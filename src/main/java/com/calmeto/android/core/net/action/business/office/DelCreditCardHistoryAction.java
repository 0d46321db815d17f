/*
 * Asks the server to delete stored credit-card entries by id and reports only whether the call
 * worked. DelCreditCardHistoryRequest holds the id array, and getRequestData sends it as a JSON
 * array under cardids inside the params string. getResponseObject keeps rCode, plus errorMsg when
 * rCode is nonzero.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelCreditCardHistoryAction extends BaseAction{
    public DelCreditCardHistoryAction(String url, String appCode) {
        super(url, appCode);
    }

    @Override
    public String getRequestData(BaseRequest request) {
        DelCreditCardHistoryRequest myRequest=(DelCreditCardHistoryRequest)request;
        putJsonData("cmd", myRequest.mCommand);
        
        JSONObject jsonobject=new JSONObject();
        try{
            JSONArray array=new JSONArray();
            // Ids are copied in order: for example, {"3","9"} becomes {"cardids":["3","9"]}. An
            // empty array sends an empty list, and a null mIds throws NullPointerException here.
            for(int i=0;i<myRequest.mIds.length;i++)
            {
                array.put(myRequest.mIds[i]);
            }
            jsonobject.put("cardids", array);
            
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        putJsonData("params", jsonobject.toString());
        return requestDataToString();
    }

    @Override
    public BaseResponse getResponseObject(String response) {
        DelCreditCardHistoryResponse rsp=null;
        try
        {
            JSONObject jsonObj=new JSONObject(response);
            rsp=new DelCreditCardHistoryResponse();
            rsp.nCode=jsonObj.getInt("rCode");
            // A successful reply carries no payload, so only a nonzero code leads to reading
            // errorMsg.
            if(0!=rsp.nCode)
            {
                rsp.strErrorMsg=jsonObj.getString("errorMsg");
            }
            return rsp;
        }
        catch(Exception e)
        {
        }
        // Null when the reply is not JSON. A missing rCode or errorMsg returns the response with
        // only the fields set before the throw.
        return rsp;
    }

    public static class DelCreditCardHistoryRequest extends BaseRequest{
        private static final long serialVersionUID = -243329351001631063L;
        public String[] mIds=null;
        public DelCreditCardHistoryRequest(String url, String appCode,String[] ids) {
            super(url, appCode);
            mIds=ids;
        }

        @Override
        public BaseAction onCreateAction(String url, String appCode) {
            return new DelCreditCardHistoryAction(url, appCode);
        } 
    }

    /**
     * Empty: nCode and strErrorMsg inherited from BaseResponse are the whole result.
     */
    public static class DelCreditCardHistoryResponse extends BaseResponse{
    }

}
