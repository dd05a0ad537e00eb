/*
 * Sends one HTTP request synchronously through HttpURLConnection and puts failures into the
 * Response as an HttpException instead of throwing them. execute checks the URL and the device's
 * connectivity, then calls send in a loop. send connects, writes any JSON body, stores status and
 * headers in the Response and hands the body stream to the request's DataParser. send signals
 * retryable network trouble with the private NetFailure; server errors, bad URLs and runtime
 * faults end the loop at once.
 */
package com.velravik.video.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velravik.video.sdk.http.data.HttpStatus;
import com.velravik.video.sdk.http.data.NameValuePair;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpNetException.NetException;
import com.velravik.video.sdk.http.exception.HttpServerException;
import com.velravik.video.sdk.http.exception.HttpServerException.ServerException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.utils.DanaLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's HTTP client, on HttpURLConnection: execute() sends one request on the calling thread and never throws;
 * what went wrong is in the Response's exception (client, net or server).
 */
public class VelravikHttpClient {

    /**
     * Milliseconds: 15 s to establish the connection and 20 s of silence allowed per read, set
     * anew on each attempt.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * May be null; then execute skips the connectivity check and simply tries the request.
     */
    private final Context context;

    /**
     * Private, so newApacheHttpClient is the way to get a client.
     */
    private VelravikHttpClient(Context context) {
        this.context = context;
    }

    /** A client; the context (the SDK's) tells whether the phone has a network at all. */
    public static VelravikHttpClient newApacheHttpClient(Context context) {
        return new VelravikHttpClient(context);
    }

    /**
     * Returns a non-null Response on each path; callers check isSuccess() or getException()
     * instead of catching.
     */
    public Response execute(Request request) {
        Response response = new Response(request);
        // A null or empty URL fails as UrlIsNull before the network is touched.
        if (request.getUrl() == null || request.getUrl().isEmpty()) {
            response.setException(new HttpClientException(ClientException.UrlIsNull));
            return response;
        }
        // Without a context the lookup is skipped and network stays null, which the next test
        // ignores because it also requires a context.
        NetworkInfo network = context == null ? null
                : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (context != null && (network == null || !network.isConnected())) {
            response.setException(new HttpNetException(NetException.NetworkDisabled));
            return response;
        }
        // Total attempts are retryMaxTimes + 1 with no pause between them: retryMaxTimes 2 gives
        // attempts 0, 1 and 2, and 0 or less gives exactly one.
        for (int attempt = 0; ; attempt++) {
            try {
                send(request, response);
                return response;
            } catch (NetFailure e) {
                // Only NetFailure is retried; the last one's reason and IOException become the
                // reported HttpNetException.
                if (attempt >= request.getRetryMaxTimes()) {
                    DanaLog.d("http " + request.getUrl() + ": " + e.getCause());
                    response.setException(new HttpNetException(e.reason, e.getCause()));
                    return response;
                }
            } catch (HttpServerException e) {
                // Status errors and redirect failures are returned at once, without retrying.
                response.setException(e);
                return response;
            } catch (MalformedURLException | RuntimeException e) {
                response.setException(new HttpClientException(ClientException.OtherException, e));
                return response;
            }
        }
    }

    /**
     * One attempt: IOExceptions while connecting or sending become UnReachable, those while
     * reading the answer become NetworkError.
     */
    private void send(Request request, Response response) throws NetFailure, HttpServerException, MalformedURLException {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(request.getMethod().getMethodName());
            // With a body the length is known up front, so fixed-length streaming sends it
            // unbuffered with a matching Content-Length; encoding once keeps length and bytes in
            // step.
            if (request.getHttpBody() != null) {
                byte[] body = request.getHttpBody().getBytes();
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestProperty("Content-Type", request.getHttpBody().getContentType());
                connection.connect();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            } else {
                connection.connect();
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is an IOException, so it is rethrown here to keep it out of
            // the retryable UnReachable branch below.
            throw e;
        } catch (IOException e) {
            throw new NetFailure(NetException.UnReachable, e);
        }
        try {
            int code = connection.getResponseCode();
            // Status and headers are stored before the error check, so a 4xx or 5xx Response still
            // carries them.
            response.setHttpStatus(new HttpStatus(code, connection.getResponseMessage()));
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            // Each header value becomes its own pair; HttpURLConnection may list the status line
            // under a null key, giving a pair with a null name.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                for (String value : header.getValue()) {
                    headers.add(new NameValuePair(header.getKey(), value));
                }
            }
            response.setHeaders(headers.toArray(new NameValuePair[0]));
            // Redirects HttpURLConnection did not follow also land here: 302 or 404 gives
            // ServerReject, 500 or 503 gives ServerInner.
            if (code >= 300) {
                // The error body is closed unread; only the status class is reported.
                InputStream error = connection.getErrorStream();
                if (error != null) {
                    error.close();
                }
                throw new HttpServerException(code >= 500 ? ServerException.ServerInner : ServerException.ServerReject);
            }
            try (InputStream in = connection.getInputStream()) {
                // The parser keeps its own result; getContentLength is -1 when the server sent no
                // length.
                request.getDataParser().read(in, connection.getContentLength());
            }
        } catch (ProtocolException e) {
            // A ProtocolException mentioning "redirected" becomes RedirectTooMany and is not
            // retried; String.valueOf turns a null message into "null" so contains() cannot throw.
            if (String.valueOf(e.getMessage()).contains("redirected")) {
                throw new HttpServerException(ServerException.RedirectTooMany);
            }
            throw new NetFailure(NetException.NetworkError, e);
        } catch (IOException e) {
            throw new NetFailure(NetException.NetworkError, e);
        }
    }

    /** A network failure that may be retried. */
    private static final class NetFailure extends Exception {
        /**
         * Lets execute report which phase failed, UnReachable or NetworkError, once retries run
         * out.
         */
        final NetException reason;

        NetFailure(NetException reason, IOException cause) {
            super(cause);
            this.reason = reason;
        }
    }
}
