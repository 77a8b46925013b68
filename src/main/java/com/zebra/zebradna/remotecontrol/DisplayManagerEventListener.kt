/*
 * Adapts the platform's display callbacks to an IDisplayManagerEvent listener. Each of the three
 * callbacks logs a message prefix followed by the display id, then forwards the same id to the
 * matching listener method. The added-display prefix is rebuilt inline on every call, while the
 * other two come from decoder calls keyed by XORed constants.
 */
package com.zebra.zebradna.remotecontrol

import android.hardware.display.DisplayManager

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.remotecontrol.listeners.IDisplayManagerEvent

import app.core.CharCodec
import app.core.ClientKeyProvider
import core.CodePointReader
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoderAlt
import app.core.RoomKeyProvider

class DisplayManagerEventListener(
val listener: IDisplayManagerEvent<Int>
) : DisplayManager.DisplayListener {

  private val tag = JsonKeyDecoderAlt.unmask("", (ClientKeyProvider.key() xor 14038).toShort(), (ClientKeyProvider.key() xor 5776).toShort())

  override fun onDisplayAdded(displayId: Int) {
    // The log prefix is decoded at runtime.
    val key = (RoomKeyProvider.key() xor 31236).toShort()
    // This is sized by char count, which bounds the code-point count, so the writes stay in range.
    val codes = IntArray("".length)
    val reader = CodePointReader("")
    var index = 0
    while (reader.hasNext()) {
      val codePoint = reader.next()
      val codec = CharCodec.forCodePoint(codePoint)
      // The shift here is the key plus the position rather than an XOR. For example, with key k
      // the third code point's encoded value grows by k+2.
      codes[index] = codec.decode(key + index + codec.encode(codePoint))
      index++
    }
    val prefix = String(codes, 0, index)
    ZDNALog.i(tag, "${prefix}${displayId}")
    // The listener is called only after logging, on the thread where the display manager delivers
    // this callback.
    listener.onDisplayAdded(displayId)
  }

  override fun onDisplayRemoved(displayId: Int) {
    ZDNALog.i(tag, "${EventTextDecoder.reveal("", (IntKeySource.key() xor 62340).toShort())}${displayId}")
    listener.onDisplayRemoved(displayId)
  }

  override fun onDisplayChanged(displayId: Int) {
    ZDNALog.i(tag, "${EventTextDecoder.unmask("", (RoomKeyProvider.key() xor 17376).toShort())}${displayId}")
    listener.onDisplayChanged(displayId)
  }
}
