// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.url

/** A file's URL, as the workspace model keeps it (file://, or jar://...!/ for a file in an archive). */
interface VirtualFileUrl {
  val url: String
}
