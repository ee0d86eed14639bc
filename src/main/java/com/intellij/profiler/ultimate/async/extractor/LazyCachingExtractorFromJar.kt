/*
 * Supplies the jar-resource source to the caching base extractor, using the resource path as the
 * file name and opening the stream through the given class.
 */
package com.intellij.profiler.ultimate.async.extractor

import com.intellij.profiler.ultimate.async.extractor.AsyncProfilerExtractor.LibraryInfo
import java.io.File
import java.io.InputStream

class LazyCachingExtractorFromJar(libraryInfo: LibraryInfo,
                                  extraLibraryInfo: LibraryInfo? = null,
                                  postProcessor: ((File) -> Unit)? = null
) : AbstractLazyCachingExtractor<LibraryInfo>(libraryInfo, extraLibraryInfo, postProcessor) {
  override fun fileName(libraryInfo: LibraryInfo): String = libraryInfo.pathInJar

  override fun sourceStream(libraryInfo: LibraryInfo): InputStream =
    libraryInfo.classFromJar.getResourceAsStream(libraryInfo.pathInJar) ?: throw IllegalArgumentException("No such file: ${libraryInfo.pathInJar}")
}
