/*
 * Starts a connection attempt on a managed channel. It passes null to clearPending, logs an INFO
 * message built from a string decoded with two keys derived from KeySourceF, sets the state to
 * CONNECTING and then requests a connection.
 */
package app.core;

import io.grpc.ChannelLogger;
import io.grpc.ConnectivityState;

public class ConnectRunnable implements Runnable {
    public final ManagedChannelState channelState;

    public ConnectRunnable(ManagedChannelState managedChannelState) {
        this.channelState = managedChannelState;
    }

    @Override
    public void run() {
        ManagedChannelState.clearPending(this.channelState, null);
        ChannelLogger logger = ManagedChannelState.getLogger(this.channelState);
        // the log message is decoded at run time
        short key1 = (short) (KeySourceF.key() ^ 0x3710);
        short key2 = (short) (KeySourceF.key() ^ 0x3e8f);
        // The output gets one slot per input char; a string never has more code points than chars,
        // so the array is big enough and count marks the used length.
        int[] codePoints = new int["".length()];
        CharCursor cursor = new CharCursor("");
        int count = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int decoded = codec.decode(codePoint);
            short[] keys = KeyTable.keys;
            // Since + binds tighter than ^, the shift is keys[count mod length] XOR (count*key2 +
            // key1), subtracted from the decoded value before the same codec rewraps it.
            codePoints[count] = codec.encode(decoded - (keys[count % keys.length] ^ count * key2 + key1));
            count++;
        }
        logger.log(ChannelLogger.ChannelLogLevel.INFO, new String(codePoints, 0, count));
        ManagedChannelState.setState(this.channelState, ConnectivityState.CONNECTING);
        ManagedChannelState.requestConnection(this.channelState);
    }
}
