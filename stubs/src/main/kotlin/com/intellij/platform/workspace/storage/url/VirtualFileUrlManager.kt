// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.url

/** Makes the workspace model's file URLs, one object a URL. */
class VirtualFileUrlManager {
  private val urls = java.util.concurrent.ConcurrentHashMap<String, VirtualFileUrl>()

  fun getOrCreateFromUrl(uri: String): VirtualFileUrl = urls.computeIfAbsent(uri) {
    object : VirtualFileUrl {
      override val url = uri
      override fun toString() = uri
    }
  }
}
