/*
 * Connects to the IMxFrameworkService and also acts as a broadcast receiver for a single intent
 * action. The package and class names of the target service are built at runtime, and the static
 * strings are built once when the class loads. Callers first construct the object with a Context
 * and an MxHandler, then call bindService. The system then delivers onServiceConnected, which
 * stores the service proxy and notifies the handler's callback. After that, onServiceDisconnected
 * clears it. Every step writes a log line through ZDNALog under TAG.
 */
package com.zebra.zebradna.app.mx;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.mxmf.IMxFrameworkService;
import com.zebra.zebradna.app.utils.ZDNALog;

import app.core.CharCodec;
import app.core.CodePointIterator;
import app.core.KeyTable;
import app.core.MaskSource;
import app.core.OffsetSource;
import app.core.PairDecoder;
import app.core.SaltSource;
import app.core.SeedSource;
import app.core.ShiftSource;
import app.core.StringDecoder;
import app.core.TextDecoder;

public class MxServiceConnection extends BroadcastReceiver implements ServiceConnection {
	public static String TAG;

	public final static String MX_LABEL;

	public final static String MX_KEY;

	public final static String MX_VALUE;

	static {
		// TAG holds an empty string until the last step of this block assigns its built value. Any
		// log call made earlier in the block would use the empty tag.
		TAG = "";
		MX_LABEL = PairDecoder.decode("",
				(short) (MaskSource.value() ^ 0xffffc9be), (short) (MaskSource.value() ^ 0xffffdc93));
		MX_KEY = TextDecoder.decode("",
				(short) (SeedSource.value() ^ 0x424e));
		// Decodes the obfuscated text one code point at a time
		short valueKey = (short) (SeedSource.value() ^ 0x7fb3);
		short valueOffset = (short) (SeedSource.value() ^ 0x4145);
		// The array is sized by char count, and a string never has more code points than chars, so
		// it always fits. Only the first i slots are used when the String is built.
		int[] valueCodes = new int["".length()];
		CodePointIterator valueIterator = new CodePointIterator("");
		int i = 0;
		while (valueIterator.hasNext()) {
			int codePoint = valueIterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			// Each code point is lowered by valueKey plus its index plus valueOffset. At index 3,
			// for example, the shift is valueKey + 3 + valueOffset.
			valueCodes[i] = codec.encode(codec.decode(codePoint) - (valueKey + i) - valueOffset);
			i++;
		}
		MX_VALUE = new String(valueCodes, 0, i);
		short tagKey = (short) (SaltSource.value() ^ 0x4811);
		short tagStep = (short) (SaltSource.value() ^ 0x1291);
		int[] tagCodes = new int["".length()];
		CodePointIterator tagIterator = new CodePointIterator("");
		int j = 0;
		while (tagIterator.hasNext()) {
			int codePoint = tagIterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			int decoded = codec.decode(codePoint);
			short[] table = KeyTable.KEYS;
			// Because ^ binds looser than + and *, this subtracts KEYS[j mod length] ^ (j *
			// tagStep + tagKey). The table index wraps, so text longer than the table reuses its
			// entries.
			tagCodes[j] = codec.encode(decoded - (table[j % table.length] ^ j * tagStep + tagKey));
			j++;
		}
		TAG = new String(tagCodes, 0, j);
	}

	public Context context;

	public MxHandler handler;

	/**
	 * Stays null until the first connection, and is reset to null when the service disconnects.
	 */
	public IMxFrameworkService service = null;

	public boolean bound = false;

	/**
	 * Only logs and stores the two references. Binding does not start until bindService is called.
	 */
	public MxServiceConnection(Context context, MxHandler handler) {
		// Decodes the log message
		short key = (short) (SeedSource.value() ^ 0x3fa5);
		int[] codes = new int["".length()];
		CodePointIterator iterator = new CodePointIterator("");
		int i = 0;
		while (iterator.hasNext()) {
			int codePoint = iterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			codes[i] = codec.encode(key + key + key + i + codec.decode(codePoint));
			i++;
		}
		ZDNALog.i(TAG, new String(codes, 0, i));
		this.context = context;
		this.handler = handler;
	}

	public void bindService() {
		// Decodes the log message
		short messageKey = (short) (ShiftSource.value() ^ 0x6f4c);
		int[] messageCodes = new int["".length()];
		CodePointIterator messageIterator = new CodePointIterator("");
		int i = 0;
		while (messageIterator.hasNext()) {
			int codePoint = messageIterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			// The shift is twice messageKey plus the index, subtracted from each code point.
			messageCodes[i] = codec.encode(codec.decode(codePoint) - (messageKey + messageKey + i));
			i++;
		}
		ZDNALog.i(TAG, new String(messageCodes, 0, i));
		Intent intent = new Intent();
		String packageName = StringDecoder.decode("", (short) (SaltSource.value() ^ 0x6b98));
		// Decodes the service class name
		short classKey = (short) (SaltSource.value() ^ 0x1e45);
		short classOffset = (short) (SaltSource.value() ^ 0xe5c);
		int[] classCodes = new int["".length()];
		CodePointIterator classIterator = new CodePointIterator("");
		int j = 0;
		while (classIterator.hasNext()) {
			int codePoint = classIterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			// Adds classKey + j - classOffset to each code point, so the offset grows by one per
			// character.
			classCodes[j] = codec.encode(classKey + j + codec.decode(codePoint) - classOffset);
			j++;
		}
		String className = new String(classCodes, 0, j);
		intent.setComponent(new ComponentName(packageName, className));
		// With BIND_AUTO_CREATE the service is created if it is not running. The returned flag
		// only says whether the request was accepted. When it is false, onServiceConnected is not
		// called.
		boolean bindStarted = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		// Decodes the result message prefix
		short resultKey = (short) (MaskSource.value() ^ 0xffff95aa);
		int[] resultCodes = new int["".length()];
		CodePointIterator resultIterator = new CodePointIterator("");
		int k = 0;
		while (resultIterator.hasNext()) {
			int codePoint = resultIterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			// Adds resultKey plus the index to each code point. The bind result is then appended
			// to this prefix in the log.
			resultCodes[k] = codec.encode(resultKey + k + codec.decode(codePoint));
			k++;
		}
		String resultPrefix = new String(resultCodes, 0, k);
		ZDNALog.i(TAG, resultPrefix + bindStarted);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
		ZDNALog.i(TAG, PairDecoder.unmask("", (short) (OffsetSource.value() ^ 0x6e30), (short) (OffsetSource.value() ^ 0x419e)));
		// Converts the raw binder into the typed interface so the handler can issue calls through
		// service.
		service = IMxFrameworkService.Stub.asInterface(iBinder);
		// The readiness callback is optional. Without one, the connection is stored but nobody is
		// notified.
		if (handler.callback != null) {
			handler.callback.onMXReady(handler);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Decodes the log message
		short key = (short) (SaltSource.value() ^ 0x24c2);
		int[] codes = new int["".length()];
		CodePointIterator iterator = new CodePointIterator("");
		int i = 0;
		while (iterator.hasNext()) {
			int codePoint = iterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			int decoded = codec.decode(codePoint);
			short[] table = KeyTable.KEYS;
			// Precedence makes this KEYS[i mod length] ^ (2 * key + i), which is then added to the
			// code point.
			codes[i] = codec.encode((table[i % table.length] ^ key + key + i) + decoded);
			i++;
		}
		ZDNALog.i(TAG, new String(codes, 0, i));
		// Clearing the proxy stops later code from calling a dead binder until onServiceConnected
		// runs again.
		service = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Decodes the log message prefix
		short key = (short) (OffsetSource.value() ^ 0x391c);
		int[] codes = new int["".length()];
		CodePointIterator iterator = new CodePointIterator("");
		int i = 0;
		while (iterator.hasNext()) {
			int codePoint = iterator.next();
			CharCodec codec = CharCodec.forCodePoint(codePoint);
			// The parentheses force XOR before addition, so each code point gains key ^ i.
			codes[i] = codec.encode((key ^ i) + codec.decode(codePoint));
			i++;
		}
		String prefix = new String(codes, 0, i);
		ZDNALog.d(TAG, prefix + context +
				StringDecoder.unmask("", (short) (SaltSource.value() ^ 0x34f3)) + intent);
		// The null check guards getAction. Calling equals on the built action string also copes
		// with an intent whose action is null.
		if (intent != null && TextDecoder.unmask("", (short) (MaskSource.value() ^ 0xffff8a4a)).equals(intent.getAction())) {
			short matchKey = (short) (SaltSource.value() ^ 0x760);
			int[] matchCodes = new int["".length()];
			CodePointIterator matchIterator = new CodePointIterator("");
			int j = 0;
			while (matchIterator.hasNext()) {
				int codePoint = matchIterator.next();
				CharCodec codec = CharCodec.forCodePoint(codePoint);
				// Each code point is lowered by matchKey ^ j, and the result is logged only when
				// the action matched.
				matchCodes[j] = codec.encode(codec.decode(codePoint) - (matchKey ^ j));
				j++;
			}
			ZDNALog.i(TAG, new String(matchCodes, 0, j));
		}
	}
}
