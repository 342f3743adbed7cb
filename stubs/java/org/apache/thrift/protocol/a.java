/*
 * Stand-in for the protocol factory "a.a_2" that the Xiaomi push SDK repackages with thrift (not
 * served here); it hands on to libthrift's binary protocol.
 */
package org.apache.thrift.protocol;

public class a {
    public static class a_2 extends TBinaryProtocol.Factory {
        public a_2() {
            super(true, true);
        }
    }
}
