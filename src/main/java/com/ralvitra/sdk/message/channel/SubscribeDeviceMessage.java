/*
 * Builds a subscribe request: a one-byte zero data block with no option block, sent as command 4
 * under the connection's next send serial and the current user's password.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Util;

public class SubscribeDeviceMessage extends Message {
    private static final String TAG = SubscribeDeviceMessage.class.getSimpleName();

    @Override
    public byte[] getData(Connection connection) {
        byte[] data = new byte[] {
            0, };
        return Util.makeData((byte) 4, connection.getSendSerial(), data, null,
                Global.instance().getUser().getPassword());
    }

    @Override
    public void timeout() {
    }
}
