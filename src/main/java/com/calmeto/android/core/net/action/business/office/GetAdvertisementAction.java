/*
 * Fetches the advertisement list with a request that carries only the command and no params.
 * GetAdvertisementRequest supplies this action through onCreateAction. getResponseObject turns
 * each element of the result array into an AdvertisementItem and adds it to
 * GetAdvertisementResponse.mAdvertisements in server order.
 */
package com.calmeto.android.core.net.action.business.office;

import com.calmeto.android.core.net.action.BaseAction;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAdvertisementAction extends BaseAction{
    public GetAdvertisementAction(String url, String appCode) {
        super(url, appCode);
    }

    @Override
    public String getRequestData(BaseRequest request) {
        GetAdvertisementRequest myRequest=(GetAdvertisementRequest)request;
        putJsonData("cmd", myRequest.mCommand);
        // No params entry is added, unlike the actions that send item data.
        return requestDataToString();
    }

    @Override
    public BaseResponse getResponseObject(String response) {
        GetAdvertisementResponse rsp=null;
        try
        {
            JSONObject jsonObj=new JSONObject(response);
            rsp=new GetAdvertisementResponse();
            rsp.nCode=jsonObj.getInt("rCode");
            if(0==rsp.nCode)
            {
                // result is read as text and then parsed as an array, so it may arrive as a nested
                // array or as a JSON-encoded string. Anything else throws and ends parsing.
                String strResult=jsonObj.getString("result");
                JSONArray array=new JSONArray(strResult);
                for(int i=0;i<array.length();i++)
                {
                    AdvertisementItem item=new AdvertisementItem();
                    JSONObject itemObj=array.getJSONObject(i);
                    // A missing or null key leaves the matching item field null.
                    if(!itemObj.isNull("id"))
                        item.id=itemObj.getString("id"); 
                    if(!itemObj.isNull("imageUrl"))
                        item.imageUrl=itemObj.getString("imageUrl");
                    if(!itemObj.isNull("wapUrl"))
                        item.wapUrl=itemObj.getString("wapUrl");
                    if(!itemObj.isNull("content"))
                        item.content=itemObj.getString("content");
                    // The wire key is editabled while the field is editable. The mapping holds
                    // only as long as this literal matches the server key.
                    if(!itemObj.isNull("editabled"))
                        item.editable=itemObj.getString("editabled");
                    // If a later element throws, the loop stops and the catch returns the response
                    // with only the items added so far, for example two of three.
                    rsp.mAdvertisements.add(item);
                }
            } 
            else
                rsp.strErrorMsg=jsonObj.getString("errorMsg");
            return rsp;
        }
        catch(Exception e)
        {
        }
        return rsp;
    }

    public static class AdvertisementItem implements Serializable {
        public String id;
        public String imageUrl;
        public String wapUrl;
        public String content;
        public String editable;
    }

    public static class GetAdvertisementRequest extends BaseRequest{
        private static final long serialVersionUID = -2492968773010794197L;
        public GetAdvertisementRequest(String url, String appCode) {
            super(url, appCode);
        }

        @Override
        public BaseAction onCreateAction(String url, String appCode) {
            return new GetAdvertisementAction(url, appCode);
        } 
    }

    public static class GetAdvertisementResponse extends BaseResponse implements Serializable{

        private static final long serialVersionUID = 4193813555530635364L;
        /**
         * Raw list holding AdvertisementItem instances. It starts empty, so a successful reply
         * with an empty array yields an empty list, not null.
         */
        public ArrayList mAdvertisements=new ArrayList();
    }

}
