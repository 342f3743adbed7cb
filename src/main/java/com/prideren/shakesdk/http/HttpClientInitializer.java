/*
 * Builds the pipeline for each new client channel: optional TLS first, then the HTTP codec,
 * decompression, read and write timeouts, and last the response handler bound to the listener and
 * URL. Inbound data passes through them in that order, so the handler receives decrypted, decoded
 * and decompressed HTTP objects.
 */
package com.prideren.shakesdk.http;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import javax.net.ssl.SSLEngine;

public class HttpClientInitializer extends ChannelInitializer<SocketChannel> {
    private final SSLEngine ssl;

    public HttpClientInitializer(SSLEngine ssl, HttpResponseListener httpResponseListener, String url) {
        this.ssl = ssl;
        this.httpResponseListener = httpResponseListener;
        this.url = url;
    }

    private HttpResponseListener httpResponseListener;

    private String url;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline p = ch.pipeline();

        // A null engine means plain HTTP. Otherwise the SslHandler goes first so that every byte
        // passes through TLS before reaching the codec.
        if (null != ssl) {
            p.addFirst("ssl", new SslHandler(ssl));
        }

        p.addLast(new HttpClientCodec());

        p.addLast(new HttpContentDecompressor());

        // Timeout if reading timeout 15 s
        p.addLast(new ReadTimeoutHandler(15));
        // Write timeout 5 s
        p.addLast(new WriteTimeoutHandler(5));
        // A fresh handler per channel, because its body buffer must not be shared between
        // responses.
        p.addLast(new HttpClientHandler(httpResponseListener, url));
    }
}
