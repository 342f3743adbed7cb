/*
 * Sends one HTTP or HTTPS request over a fresh netty connection per call. Parameters are
 * URL-encoded into the query string, and two custom headers carry the session key and the user
 * agent. The request is built and written only once the connect future succeeds; reading the
 * response is left to the channel initializer, which is given the engine, listener and URL. Each
 * call owns a single-thread event loop group, which is shut down when the connect fails or when
 * the channel closes.
 */
package com.prideren.shakesdk.http;

import com.prideren.shakesdk.util.LogUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpVersion;

/**
 * 基于 netty 的简单 http 请求：参数拼在查询串中，带 sessionKey 和 yt-user-agent 请求头，
 * 结果交给 HttpResponseListener（可为 null）
 */
public class HttpClient {

    public static void request(Map<String, String> params, String url, String method, String sessionKey,
                               String userAgent, HttpResponseListener listener) {
        try {
            // Builds key=value pairs joined by '&', with both sides URL-encoded as UTF-8 and a
            // null value turned into an empty string. For example, {a=1, b=null} gives a=1&b=, in
            // the map's iteration order.
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            URI uri = new URI(url);
            boolean https = "https".equalsIgnoreCase(uri.getScheme());
            String host = uri.getHost();
            int port = uri.getPort() != -1 ? uri.getPort() : (https ? 443 : 80);
            // The engine stays null for plain HTTP and is passed to the initializer as-is. For
            // HTTPS it is created for the target host and port and put in client mode.
            SSLEngine engine = null;
            if (https) {
                engine = SSLContext.getDefault().createSSLEngine(host, port);
                engine.setUseClientMode(true);
            }
            // The request line uses only the raw path plus the query built above; any query
            // already present in url is not carried over.
            String path = uri.getRawPath() + (query.length() > 0 ? "?" + query : "");
            // One thread serves this single connection. The group is created per call and is shut
            // down on both exit paths by the listeners below.
            EventLoopGroup group = new NioEventLoopGroup(1);
            Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new HttpClientInitializer(engine, listener, url));
            bootstrap.connect(host, port).addListener((ChannelFutureListener) future -> {
                if (!future.isSuccess()) {
                    LogUtil.e("http connect failed: " + url, future.cause());
                    if (listener != null) {
                        listener.onError(String.valueOf(future.cause()));
                    }
                    group.shutdownGracefully();
                    return;
                }
                HttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1,
                        HttpMethod.valueOf(method.toUpperCase()), path);
                request.headers().set(HttpHeaderNames.HOST, host);
                // Connection: close asks the server to end the connection after responding, which
                // fires the close listener that shuts down the event loop group.
                request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
                request.headers().set(HttpHeaderNames.ACCEPT_ENCODING, HttpHeaderValues.GZIP);
                request.headers().set("sessionKey", sessionKey == null ? "" : sessionKey);
                request.headers().set("yt-user-agent", userAgent == null ? "" : userAgent);
                future.channel().writeAndFlush(request);
                future.channel().closeFuture().addListener(closed -> group.shutdownGracefully());
            });
        } catch (Exception e) {
            LogUtil.e("http request failed: " + url, e);
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }
}
