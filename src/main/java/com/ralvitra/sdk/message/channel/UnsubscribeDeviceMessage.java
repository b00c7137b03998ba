package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Util;

/**
 * Builds an unsubscribe request with the same one-byte zero data block and no option block, sent
 * as command 5 under the connection's next send serial and the current user's password.
 */
public class UnsubscribeDeviceMessage extends Message {
    private static final String TAG = UnsubscribeDeviceMessage.class.getSimpleName();

    @Override
    public byte[] getData(Connection connection) {
        byte[] data = new byte[] {
            0, };
        return Util.makeData((byte) 5, connection.getSendSerial(), data, null,
                Global.instance().getUser().getPassword());
    }

    @Override
    public void timeout() {
    }
}
