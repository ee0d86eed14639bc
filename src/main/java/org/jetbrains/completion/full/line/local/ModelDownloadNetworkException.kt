package org.jetbrains.completion.full.line.local

import java.io.IOException

/** A model could not be downloaded. */
class ModelDownloadNetworkException(cause: IOException) : IOException("Cannot download the model: ${cause.message}", cause)
