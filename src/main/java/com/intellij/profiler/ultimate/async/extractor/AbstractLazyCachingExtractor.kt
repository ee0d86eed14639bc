/*
 * Copies a library resource to disk once and returns that cached file on later calls while it
 * still exists and its modification time is unchanged. Subclasses supply the file name and source
 * stream for each library descriptor. The main library goes into a new temporary directory, an
 * optional extra library is copied beside it, and then the optional post-processor runs on the
 * main file. Calls are synchronized, so concurrent callers share one extraction.
 */
package com.intellij.profiler.ultimate.async.extractor

import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.PathUtil
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption

abstract class AbstractLazyCachingExtractor<T>(
  private val libraryInfo: T,
  private val extraLibraryInfo: T? = null,
  private val postProcessor: ((File) -> Unit)? = null,
) {
  private var extractedFile: File? = null
  /**
   * Stays -1 until the first successful extraction; any later timestamp change on disk forces a
   * fresh extraction.
   */
  private var lastModified = -1L

  @Synchronized
  fun getFile(): File {
    // reuse the previously extracted file while it is still present and unchanged
    extractedFile?.let {
      if (it.exists() && it.lastModified() == lastModified) return it
    }

    var file: File? = null
    try {
      file = extract(libraryInfo, isExtra = false) { createTempFile(fileName(libraryInfo)) }

      extraLibraryInfo?.let {
        extract(it, isExtra = true) { file.parentFile.resolve(fileName(it)) }
      }

      postProcessor?.invoke(file)

      this.extractedFile = file
      this.lastModified = file.lastModified()
      return file
    }
    catch (e: Exception) {
      LOG.error(e)
      // If the main copy itself failed, file is still null and the message shows null as the path.
      throw Exception("Internal error: can't extract file '${file?.absolutePath}'", e)
    }
  }

  protected open fun extract(libraryInfo: T, isExtra: Boolean, createDestination: () -> File): File {
    val destination = createDestination()
    sourceStream(libraryInfo).use { Files.copy(it, destination.toPath(), StandardCopyOption.REPLACE_EXISTING) }
    return destination
  }

  abstract fun fileName(libraryInfo: T): String

  abstract fun sourceStream(libraryInfo: T): InputStream

  private fun createTempFile(name: String): File =
    FileUtil.createTempFile(
      FileUtil.createTempDirectory(
        "idea_${PathUtil.getFileName(name).replace('.', '_')}_temp_folder",
        "",
        true,
      ),
      name,
      null,
    )
}
