/*
 * Plain stand-in for the Xiaomi push SDK's request struct "af" (push service, not rebuilt here);
 * only the field ThriftUtils reads, the package name of the app the request is for.
 */
package com.xiaomi.xmpush.thrift;

public class af {
    public String f;
}
