/*
 * One factory per answer format. Its zipped flag, fixed at construction, decides for every
 * operator it makes whether the response body is unzipped or decoded as text. Each operator wraps
 * the text in a string BasicResponse.
 */
package com.cs.bd.ad.http;

import com.cs.bd.ad.http.security.RequestSecurity;
import com.cs.bd.utils.ZipUtils;
import com.cs.utils.net.handler.HttpResponseOperator;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Makes the operators that read the ad servers' answers: the body as text, unzipped first when
 * the factory is made for zipped answers.
 */
public class OperatorFactory {

    private final boolean zipped;

    public OperatorFactory(boolean zipped) {
        this.zipped = zipped;
    }

    /**
     * The operator for a request sent with the given security; the answers are plain JSON text.
     */
    public HttpResponseOperator create(RequestSecurity security) {
        return new HttpResponseOperator() {
            @Override
            public IResponse operateHttpResponse(HttpRequest request, HttpResponse response)
                    throws IllegalStateException, IOException {
                String body;
                if (zipped) {
                    InputStream in = response.getEntity().getContent();
                    body = ZipUtils.unzip(in);
                } else {
                    // UTF-8 is only the fallback: EntityUtils uses the charset the response
                    // declares when it declares one.
                    body = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                // Both paths give TYPE_STRING, so callers receive text and parse the JSON
                // themselves.
                return new BasicResponse(BasicResponse.TYPE_STRING, body);
            }
        };
    }
}
