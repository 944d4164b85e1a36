/*
 * Turns an HTTP response body into a JSONObject for the networking library. operateHttpResponse
 * reads the entity stream and passes it to parseData with the flags fixed at construction. It then
 * wraps the result in a BasicResponse. parseData either unzips the stream or reads it raw,
 * optionally DES-decrypts the text with KEY, then parses the JSON. It closes any non-null stream
 * whatever the outcome.
 */
package com.cs.bd.dyload.update.abtest;

import com.cs.bd.commerce.util.crypto.CryptoUtil;
import com.cs.bd.commerce.util.crypto.DesUtil;
import com.cs.bd.dyload.util.ServerCfg;
import com.cs.bd.utils.ZipUtils;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.request.Request;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponseObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 请求的处理者
 */
public class JsonHttpOperator implements IHttpOperator {

    /**
     * Set once in the static block, only when ServerCfg.isNew(null) is false. parseData uses it
     * for decryption.
     */
    private static String KEY = "";

    private boolean mIsZipData = false; // 是否解压数据
    private boolean mIsDecode = false; // 表示是否解码

    static {
        if (!ServerCfg.isNew(null)) {
            try {
                KEY = new String(CryptoUtil.decode("")
                        , "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decoding stays off with this constructor.
     */
    public JsonHttpOperator(boolean isZipData) {
        mIsZipData = isZipData;
    }

    public JsonHttpOperator(boolean isZipData, boolean isDecode) {
        mIsZipData = isZipData;
        mIsDecode = isDecode;
    }

    public JsonHttpOperator() {
    }

    @Override
    public IResponseObject operateHttpResponse(Request request,
                                         HttpResponse httpResponse) throws IllegalStateException, IOException {

        IResponseObject rObj;
        HttpEntity entity = httpResponse.getEntity();
        InputStream input = entity.getContent();
        JSONObject jobject = parseData(input, mIsZipData, mIsDecode);

        rObj = new BasicResponse(4, jobject);

        return rObj;
    }

    /**
     * Returns null for a null stream, a read error, a null unzip result, or text that is not valid
     * JSON.
     */
    public static JSONObject parseData(InputStream input, boolean needZip, boolean needDecode) {
        JSONObject jsObj = null;
        if (input == null) {
            return null;
        }
        try {
            String str = null;
            if (needZip) {
                str = ZipUtils.unzip(input);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                try {
                    // Copies the stream in 1024-byte chunks until read() returns -1.
                    while ((len = input.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

                // Bytes become text using the platform default charset.
                str = new String(baos.toByteArray());
            }
            if (str == null) {
                return null;
            }

            // If decryption throws, the stack trace is printed and the undecrypted text is still
            // passed to the JSON parser.
            if (needDecode) {
                try {
                    str = DesUtil.decryptDesSafe(KEY, str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsObj = new JSONObject(str); // 把请求回来的数据转换成一个jsonobject
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            if (!(input == null)) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsObj;
    }

}
