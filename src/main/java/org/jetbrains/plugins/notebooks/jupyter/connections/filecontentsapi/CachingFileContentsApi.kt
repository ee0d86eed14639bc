package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

/**
 * A [FileContentsApi] that may cache file nodes.
 */
interface CachingFileContentsApi: FileContentsApi {
  /**
   * Invalidates all cached content.
   */
  fun invalidateAll()

  /**
   * Invalidates all cached files from [path], when [recursive] is `true`, removes cached for elements in sub directories.
   */
  fun invalidateForPath(path: String, recursive: Boolean)
}
