package org.jetbrains.plugins.notebooks.jupyter.nbformat

/**
 * Metadata access keyed by string; T is the value type stored under each key.
 */
interface JupyterMetadataAware<T> {
  /**
   * Get all metadata keys.
   */
  val keys: Set<String>

  /**
   * User metadata
   */
  fun setMetadata(key: String, value: T)

  /**
   * Returns null when the key is absent.
   */
  fun getMetadata(key: String): T?

  fun removeMetadata(key: String)
}
