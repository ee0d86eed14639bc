// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.download

import com.intellij.openapi.components.Service

/** Describes and downloads files (an application service). */
@Service
class DownloadableFileService {
  fun createFileDescription(downloadUrl: String, fileName: String) = DownloadableFileDescription(downloadUrl, fileName, fileName)

  fun createDownloader(files: List<DownloadableFileDescription>, presentableDownloadName: String) = FileDownloader(files, presentableDownloadName)
}
