/*
 * Sends HTTP GET and POST requests and returns each response body as UTF-8 text read by
 * readResponse. GET and the entity POSTs each open a fresh AndroidHttpClient that asks for gzip
 * and is closed in finally, while the multipart POST uses a DefaultHttpClient. Only the entity
 * POST turns status and body into a Response; the form and three-argument overloads delegate to
 * it.
 */
package com.mk.uaf.utils;

import android.net.http.AndroidHttpClient;

import com.mk.uaf.api.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {

    public HttpRequest() {
    }

    private static final String TAG = Tag.getTag(HttpRequest.class);

    public String executeHttpGet(final URI url) throws IOException {
        String resultString = null;
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
        try {
        	HttpGet request = new HttpGet();
            request.setURI(url);
            // Asks the server for gzip; readResponse unwraps gzip content through
            // getUngzippedContent, so the two stay paired.
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            LogFile.d(TAG, "Request: " + url);
            HttpResponse response = httpClient.execute(request);
            // The body is returned whatever the status code is; only the log line shows the
            // status.
            resultString = readResponse(response);
            LogFile.d(TAG, "Result: " + response.getStatusLine().getStatusCode() + " " + resultString);

        } finally {
            // Closing in finally releases the per-call client even when execute or reading throws,
            // and the IOException still reaches the caller.
            httpClient.close();
        }
        return resultString;
    }

    public Response executeHttpPost(final URI url, List<Header> headerList, final List<NameValuePair> postParameters, final boolean isLogDetails) throws IOException {
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParameters, "UTF-8");
        return executeHttpPost(url, headerList, entity, isLogDetails);
    }

    public Response executeHttpPost(final URI url, List<Header> headerList, final HttpEntity entity) throws IOException {
        return executeHttpPost(url, headerList, entity, true);
    }

    /**
     * isLogDetails only controls whether the URL and result are logged, not how the request is
     * sent.
     */
    Response executeHttpPost(final URI url, List<Header> headerList, final HttpEntity entity, final boolean isLogDetails) throws IOException {
        String resultString;

        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
        if (isLogDetails) {
            LogFile.d(TAG, "Request: " + url);
        }
        try {
            HttpPost request = new HttpPost();
            request.setURI(url);
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            if (headerList != null) {
                for (Header header : headerList) {
                    request.addHeader(header);
                }
            }
            request.setEntity(entity);
            HttpResponse response = httpClient.execute(request);
            resultString = readResponse(response);
            if (isLogDetails) {
                LogFile.d(TAG, "Result: " + response.getStatusLine().getStatusCode() + " " + resultString);
            }
            // Checks run in this order: 401 becomes AUTH_ERROR, any other non-200 becomes
            // CONNECTION_ERROR, and only a 200 body reaches the JSON error check, so a 500 body is
            // never parsed.
            if (response.getStatusLine().getStatusCode() == 401) {
                return new Response(Response.Error.AUTH_ERROR);
            }
            if (response.getStatusLine().getStatusCode() != 200) {
                return new Response(Response.Error.CONNECTION_ERROR);
            }
            // A non-null error parsed from a 200 body wins; otherwise control leaves the try,
            // closes the client and wraps resultString.
            Response.Error error = Response.Error.getErrorFromJson(resultString);
            if (error != null) {
                return new Response(error);
            }
        } finally {
            httpClient.close();
        }
        return new Response(resultString);
    }

    /**
     * Unlike the other calls this uses a DefaultHttpClient without the gzip header, returns the
     * body regardless of status, and declares Exception.
     */
    public String executeHttpMultipartPost(final URI url, MultipartEntity multipartEntity) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(url);
        postRequest.setEntity(multipartEntity);
        LogFile.d(TAG, "Request: " + url);
        HttpResponse response = httpClient.execute(postRequest);
        String resultString = readResponse(response);
        LogFile.d(TAG, "Result: " + response.getStatusLine().getStatusCode() + " " + resultString);
        return resultString;
    }

    /**
     * Decodes the entity as UTF-8, inflating it when the response is gzip-encoded, and collects it
     * one character at a time; an empty body yields an empty string.
     */
    private String readResponse(HttpResponse response) throws IOException {
        BufferedReader in = null;
        in = new BufferedReader(new InputStreamReader(
                AndroidHttpClient.getUngzippedContent(response.getEntity()), "UTF-8"));
        StringBuilder sb = new StringBuilder(100);
        try {
            int c = 0;

            while ((c = in.read()) != -1) {
                sb.append((char) c);
            }
            in.close();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return sb.toString();
    }
}
