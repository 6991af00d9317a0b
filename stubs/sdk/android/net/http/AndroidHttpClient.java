/*
 * Stand-in for android.net.http.AndroidHttpClient, which the platform dropped after API 22 and
 * android-all does not have: a DefaultHttpClient from Apache HttpClient 4.5 with the user agent
 * set, plus the gzip helpers. Only the members that HttpRequest calls.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {

    private final DefaultHttpClient client;

    private AndroidHttpClient(String userAgent) {
        client = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
    }

    /**
     * A new client sending the given User-Agent; close it when done.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * Asks the server for a gzip-compressed response.
     */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * The entity's content, unzipped when the server sent it gzip-compressed.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            content = new GZIPInputStream(content);
        }
        return content;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /**
     * Releases the connections of this client.
     */
    public void close() {
        client.getConnectionManager().shutdown();
    }
}
