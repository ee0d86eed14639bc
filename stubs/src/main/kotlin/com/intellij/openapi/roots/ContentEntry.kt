// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots

/** A content root of a module and its source folders. */
class ContentEntry(val url: String) {
  val sourceFolderUrls = ArrayList<String>()

  fun addSourceFolder(url: String, isTestSource: Boolean) {
    // isTestSource is ignored; IntelliJ marks the folder as test sources.
    sourceFolderUrls.add(url)
  }
}
