/*
 * Contract for reading all metadata as one value and replacing it in one call.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

interface JupyterAllMetadataAware<T> {

  val allMetadataDeepCopy: T

  fun setAllMetadataFrom(value: T)
}
