/*
 * Keeps request parameters as a string map and turns them into a request body. Each subclass gives
 * the Content-Type header and the body text, which ApiClient writes as UTF-8. Because the class is
 * a HashMap, a key put twice keeps its last value.
 */
package app.network.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Parameters of a POST request: WebParams go as a JSON body, FormParams as a form body.
 */
public abstract class RequestParams extends HashMap<String, String> {

    public abstract String getContentType();

    public abstract String getBody();

    public static class WebParams extends RequestParams {
        @Override
        public String getContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public String getBody() {
            // Every value becomes a JSON string, for example {"coupon":"A1"}.
            return new JSONObject(this).toString();
        }
    }

    public static class FormParams extends RequestParams {
        @Override
        public String getContentType() {
            return "application/x-www-form-urlencoded; charset=utf-8";
        }

        @Override
        public String getBody() {
            // Keys and values are form-encoded in the map's iteration order, which is not
            // insertion order. For example, key "a b" with value "1&2" becomes "a+b=1%262".
            StringBuilder body = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // The Java platform always supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
            return body.toString();
        }
    }
}
