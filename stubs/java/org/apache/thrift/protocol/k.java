/*
 * Stand-in for the protocol factory "k.a" that the Xiaomi push SDK repackages with thrift (not
 * served here); it hands on to libthrift's binary protocol, reading at most the given length.
 */
package org.apache.thrift.protocol;

public class k {
    public static class a extends TBinaryProtocol.Factory {
        public a(boolean strictRead, boolean strictWrite, int readLength) {
            super(strictRead, strictWrite, readLength, readLength);
        }
    }
}
