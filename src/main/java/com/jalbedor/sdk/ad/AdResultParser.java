/*
 * Turns a JSON ad-server reply into an AdResult, but only when "ret" is 0; a nonzero or
 * missing-data reply, or unparsable text, yields null or a result with code 0 and no links.
 */
package com.jalbedor.sdk.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResultParser {
    public static AdResult parseAdResult(String result){
        AdResult adResult = null;
        try {
            JSONObject rootObj = new JSONObject(result);
            // optInt gives 0 when "ret" is absent, so a reply without "ret" counts as success.
            int ret = rootObj.optInt("ret");
            if (ret == 0){
                adResult = new AdResult();
                adResult.code = 0;
                JSONObject data = rootObj.optJSONObject("data");
                if (data != null) {
                    adResult.clickId = data.optString("clickid");
                    adResult.dstlink = data.optString("dstlink");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null here means parse failure or a nonzero ret; callers must check it.
        return adResult;
    }
}
