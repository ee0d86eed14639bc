// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.download

/** A file to download and the name to save it under. */
class DownloadableFileDescription(val downloadUrl: String, val presentableFileName: String, val defaultFileName: String)
