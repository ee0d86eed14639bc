package org.jetbrains.completion.full.line.local

import java.io.IOException

/** The archive of a native server could not be unpacked. */
class NativeServerExtractException(cause: IOException) : IOException("Cannot extract the native server: ${cause.message}", cause)
