// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ByteBuffers")
package com.intellij.util.io

import java.nio.ByteBuffer

/** The remaining bytes of the buffer, which keeps its position. */
fun ByteBuffer.toByteArray(): ByteArray = ByteArray(remaining()).also { duplicate().get(it) }
