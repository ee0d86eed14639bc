/*
 * Feeds the caching extractor from a file on disk: the library's name is the file's own name, and
 * its bytes come from a new stream opened on that file.
 */
package com.intellij.profiler.ultimate.async.extractor

import java.io.File
import java.io.InputStream

/** Copies a library that the distribution holds unpacked. */
class LazyCachingExtractorFromFile(file: File,
                                   extraFile: File? = null,
                                   postProcessor: ((File) -> Unit)? = null
) : AbstractLazyCachingExtractor<File>(file, extraFile, postProcessor) {
  override fun fileName(libraryInfo: File): String = libraryInfo.name

  override fun sourceStream(libraryInfo: File): InputStream = libraryInfo.inputStream()
}
