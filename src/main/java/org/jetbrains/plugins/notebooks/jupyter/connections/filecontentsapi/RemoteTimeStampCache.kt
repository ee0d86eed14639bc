package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap

/** The last-modified times of remote files (full paths, see [buildFullPath]) as the server last reported them. */
@Service
class RemoteTimeStampCache {
  /**
   * Concurrent map, since several requests may update stamps at the same time.
   */
  private val stamps = ConcurrentHashMap<String, Long>()

  fun getTimeStampForPath(path: String): Long? = stamps[path]

  fun setOrUpdateTimeStampForPath(path: String, stamp: Long) {
    stamps[path] = stamp
  }

  /** Forgets the path and everything under it. */
  fun invalidateForPath(path: String) {
    // Removes the path and its descendants: "h/a" clears "h/a" and "h/a/b" but not "h/ab".
    stamps.keys.removeIf { it == path || it.startsWith(path.trimEnd('/') + "/") }
  }

  companion object {
    @JvmStatic
    fun getInstance(): RemoteTimeStampCache = service()
  }
}
