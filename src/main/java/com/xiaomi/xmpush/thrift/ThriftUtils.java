/*
 * Packs boolean states into small bit fields and converts Thrift objects to and from bytes using
 * the binary protocol. getStatusBits adds a base value from a call on the request's f field, then
 * bits 2, 3 and 4 from three boolean checks. getFlagBits uses bits 2, 1 and 0. deserialize fills a
 * caller-supplied object in place, and serialize returns null on null input or on failure.
 */
package com.xiaomi.xmpush.thrift;

import android.content.Context;

import com.xiaomi.push.service.bm;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;

/**
 * 工具类
 */
public class ThriftUtils {

    /**
     * 获取Status字节 1byte
     */
    public static short getStatusBits(Context context, af request) {
        short byteResult = 0;
        // 基础状态值
        byteResult += com.xiaomi.channel.commonutils.android.a.c(context, request.f).a();
        // 第2位
        byteResult += (com.xiaomi.channel.commonutils.misc.g.b(context) ? 1 << 2 : 0);
        // 第3位
        byteResult += (com.xiaomi.channel.commonutils.misc.g.a(context) ? 1 << 3 : 0);
        // 第4位
        byteResult += (bm.a(context, request) ? 1 << 4 : 0);
        // Worked example: if the base value is 1 and only the check for bit 3 is true, the result
        // is 1 + 8 = 9.
        return byteResult;
    }

    /**
     * 获取Flags字节 1byte
     */
    public static short getFlagBits(boolean needResponse, boolean miled, boolean msgFragmented) {
        // Worked example: with all three flags true the result is 4 + 2 + 1 = 7; with only
        // msgFragmented true it is 1.
        short byteResult = 0;
        byteResult += (needResponse ? 1 << 2 : 0);
        byteResult += (miled ? 1 << 1 : 0);
        byteResult += (msgFragmented ? 1 : 0);
        return byteResult;
    }

    /**
     * 字节转换为对象
     *
     * @param t 目标对象
     * @param data 要转换的byte
     * @param <T> 对象类型
     * @throws TException 异常
     */
    public static <T extends TBase<T, ?>> void deserialize(T t, byte[] data) throws TException {
        // Null input is turned into a TException, so callers handle one checked exception type.
        if (data == null) {
            throw new TException("the message byte is empty.");
        }
        // Strict read and write, with string and container length limits set to the payload size,
        // so a declared length larger than the data is rejected.
        TDeserializer deserializer = new TDeserializer(new TBinaryProtocol.Factory(true, true, data.length, data.length));
        deserializer.deserialize(t, data);
    }

    /**
     * 将对象转换byte
     *
     * @param t 要转换的对象
     * @param <T> 对象类型
     * @return 转换得到的byte
     */
    public static <T extends TBase<T, ?>> byte[] serialize(T t) {
        // Null input gives null output without touching the serializer.
        if (t == null) {
            return null;
        }
        try {
            TSerializer serializer = new TSerializer(new TBinaryProtocol.Factory(true, true));
            return serializer.serialize(t);
        } catch (TException e) {
            // Failure is logged and also returns null, so callers cannot tell a failed conversion
            // from a null input.
            com.xiaomi.channel.commonutils.logger.b.a("convertThriftObjectToBytes catch TException.", e);
            return null;
        }
    }
}
