// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

object CharsetToolkit {
  /** The bytes as text of [charset], or null when they are not valid in it. */
  @JvmStatic
  fun tryDecodeString(bytes: ByteArray, charset: Charset): String? = try {
    charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT)
      .decode(ByteBuffer.wrap(bytes)).toString()
  }
  catch (e: CharacterCodingException) {
    null
  }
}
