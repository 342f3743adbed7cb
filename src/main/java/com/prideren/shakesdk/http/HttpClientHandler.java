/*
 * Reads one HTTP response from a Netty channel and logs its status line and headers. It buffers
 * each body chunk in memory. When the last chunk arrives, it closes the channel, gives the UTF-8
 * decoded body to the listener, then reports status 2 for the request URL. On an exception it
 * closes the channel and calls onError with an empty message, except for one SSL-related decoder
 * failure, where it only closes the channel.
 */
package com.prideren.shakesdk.http;

import com.prideren.shakesdk.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.util.CharsetUtil;

import java.io.ByteArrayOutputStream;

public class HttpClientHandler extends SimpleChannelInboundHandler<HttpObject> {


    /**
     * Collects body bytes across chunks and is never reset, so one handler instance serves exactly
     * one response.
     */
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    private String url;

    public HttpClientHandler(HttpResponseListener httpResponseListener, String url) {
        this.httpResponseListener = httpResponseListener;
        this.url = url;
    }

    private HttpResponseListener httpResponseListener;


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        cause.printStackTrace();
        boolean isHandle = false;
        // A DecoderException whose cause is a NullPointerException with the message "ssl == null"
        // counts as handled. The channel is still closed, but the listener is not notified.
        if (cause instanceof DecoderException) {
            Throwable error = cause.getCause();
            if (error instanceof NullPointerException) {
                if ("ssl == null".equals(error.getMessage())) {
                    isHandle = true;
                }
            }
        }
        if (!isHandle) {
            if (httpResponseListener != null) {
                httpResponseListener.onError("");
            }
        }
        ctx.channel().close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) throws Exception {
        // One object can implement both HttpResponse and HttpContent, as a full response does, so
        // both checks run instead of an else-if.
        if (msg instanceof HttpResponse) {
            HttpResponse response = (HttpResponse) msg;
            LogUtil.d("STATUS: " + response.status());
            LogUtil.d("VERSION: " + response.protocolVersion());

            if (!response.headers().isEmpty()) {
                for (CharSequence name : response.headers().names()) {
                    for (CharSequence value : response.headers().getAll(name)) {
                        LogUtil.d("HEADER: " + name + " = " + value);
                    }
                }
            }

            if (HttpUtil.isTransferEncodingChunked(response)) {
                LogUtil.d("CHUNKED CONTENT {");
            } else {
                LogUtil.d("CONTENT {");
            }
        }
        if (msg instanceof HttpContent) {
            HttpContent content = (HttpContent) msg;

            // The bytes are kept and decoded as UTF-8 once the body is whole, so a multi-byte
            // character split across two chunks decodes correctly.
            content.content().readBytes(body, content.content().readableBytes());

            LogUtil.d("HttpContent" + " ----- " + body);

            if (content instanceof LastHttpContent) {
                LogUtil.d("} END OF CONTENT");
                // The close is requested before the callbacks run, so listeners may find the
                // connection already closing.
                ctx.channel().close();
                LogUtil.d("LastHttpContent" + " ----- " + body);
                if (httpResponseListener != null) {
                    httpResponseListener.onResponse(body.toString(CharsetUtil.UTF_8.name()));
                    // Status 2 is reported only after a complete body has been delivered, never on
                    // error paths.
                    httpResponseListener.onHttpStatusChanged(url, 2);
                }
            }
        }
    }
}
