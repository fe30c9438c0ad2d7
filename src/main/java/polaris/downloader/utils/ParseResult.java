/*
 * Turns a response into a success flag and a value. If neither a status key nor a body key is
 * given, create passes the content through unchanged as a success. Otherwise it reads the content
 * as a JSON string, succeeds only when the status field is 0, and takes the body field as the
 * value.
 */
package polaris.downloader.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseResult {
    private boolean failed;
    private Object value;
    private int status;

    private String source;

    public static ParseResult create(Object content,String status,String body,String source){
        ParseResult result = new ParseResult();
        result.source = source;
        // Null content fails with status -1 whatever keys are given.
        if(content == null){
            result.failed=true;
            result.value=null;
            result.status=-1;
        }else {
            if(!TextUtils.isEmpty(status) || !TextUtils.isEmpty(body)){
                try {
                    // Content must be a String here; any other type fails the cast, and the
                    // JSONException handler does not catch that.
                    JSONObject o = new JSONObject((String) content);
                    // Example: content {"code":0,"data":"x"} with keys "code" and "data" gives
                    // success with value "x". A code of 3 gives failure with status 3. A missing
                    // key makes org.json throw JSONException, which is handled below as failure
                    // with status -1.
                    result.status=o.getInt(status);
                    if(result.status != 0 ){
                        result.failed=true;
                        result.value=null;
                    }else {
                        result.failed=false;
                        result.value=o.getString(body);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    result.failed=true;
                    result.status=-1;
                    result.value=null;
                }
            }else {
                result.value=content;
                result.status=0;
                result.failed=false;
            }

        }
        return result;
    }

    public Object getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }

    public boolean isSuccess(){
        return !failed;
    }
}
