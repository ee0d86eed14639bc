// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.download

import java.io.File
import java.io.IOException
import java.net.URI

/** Downloads files into a folder. */
class FileDownloader(private val files: List<DownloadableFileDescription>, private val presentableName: String) {
  /** Downloads each file, in order; an HTTP error fails the whole download. */
  @Throws(IOException::class)
  fun download(targetDir: File): List<File> {
    targetDir.mkdirs()
    return files.map { description ->
      val target = File(targetDir, description.defaultFileName)
      target.parentFile.mkdirs()
      URI(description.downloadUrl).toURL().openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
      target
    }
  }
}
