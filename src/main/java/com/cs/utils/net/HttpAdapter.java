/*
 * Sends Request objects over HttpURLConnection from a thread pool whose PriorityBlockingQueue
 * orders waiting Tasks by request priority. A worker runs send, which form-encodes the parameter
 * map into the URL or the POST body and checks the status. A 2xx body goes to the request as an
 * Apache HttpResponse for its operator to parse. The connection is disconnected whenever it was
 * opened.
 */
package com.cs.utils.net;

import android.content.Context;

import com.cs.utils.net.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Sends Requests over HttpURLConnection to the address each names, on at most maxConnections
 * worker threads, higher priority first. The listener hears on the worker thread: onStart, then
 * onFinish with the operator's result for a 2xx answer, or onException with the HTTP status (or
 * ERROR_NETWORK when no answer came).
 */
public class HttpAdapter {

    public static final int ERROR_NETWORK = -1;

    private final ThreadPoolExecutor executor;

    public HttpAdapter(Context context) {
        // With an unbounded queue the pool never grows past its core size, so core and maximum
        // stay equal; idle workers end after 30 seconds.
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The order keeps the core size from ever exceeding the maximum, which setMaximumPoolSize
     * rejects: going from 3 to 5 raises the maximum first, and going from 3 to 2 lowers the core
     * first.
     */
    public void setMaxConnections(int max) {
        if (max > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(max);
            executor.setCorePoolSize(max);
        } else {
            executor.setCorePoolSize(max);
            executor.setMaximumPoolSize(max);
        }
    }

    public void addTask(final Request request) {
        executor.execute(new Task(request));
    }

    /**
     * Sends the request on the calling thread.
     */
    protected void send(Request request) {
        // onStart comes before the URL is built, so even a malformed URL gives onStart, then
        // onException with ERROR_NETWORK.
        request.notifyStart();
        HttpURLConnection connection = null;
        try {
            String query = formEncode(request.getParamMap());
            boolean post = request.getProtocol() == Request.PROTOCOL_POST;
            String url = request.getUrl();
            if (!post && query.length() > 0) {
                url += (url.indexOf('?') < 0 ? '?' : '&') + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(request.getTimeoutValue());
            connection.setReadTimeout(request.getTimeoutValue());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200..299 is reported without reading a body; the -1 that comes
            // from a reply that is not valid HTTP equals ERROR_NETWORK.
            if (code < 200 || code >= 300) {
                request.notifyException(code);
                return;
            }
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code,
                    connection.getResponseMessage());
            BasicHttpEntity entity = new BasicHttpEntity();
            InputStream in = connection.getInputStream();
            entity.setContent(in);
            entity.setContentLength(connection.getContentLength());
            entity.setContentType(connection.getContentType());
            entity.setContentEncoding(connection.getContentEncoding());
            response.setEntity(entity);
            try {
                request.notifyFinish(response);
            } catch (IllegalStateException e) {
                // An IllegalStateException from the operator is reported with the status; an
                // IOException from it falls to the outer catch as ERROR_NETWORK.
                request.notifyException(code);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            request.notifyException(ERROR_NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * {"a b": "x&y"} gives "a+b=x%26y". A null map gives "", a null value gives the text "null",
     * and the pairs follow the map's iteration order.
     */
    private static String formEncode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }

    /**
     * A queued request; the queue hands out the highest priority first.
     */
    private class Task implements Runnable, Comparable<Task> {
        private final Request request;

        Task(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            send(request);
        }

        @Override
        public int compareTo(Task other) {
            // Descending priority: task(1).compareTo(task(5)) is 4, so priority 5 leaves the queue
            // first.
            return other.request.getRequestPriority() - request.getRequestPriority();
        }
    }
}
