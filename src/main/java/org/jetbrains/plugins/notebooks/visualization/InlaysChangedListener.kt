package org.jetbrains.plugins.notebooks.visualization

/**
 * Told by a notebook editor's inlay manager after it has updated the cells' inlays, so that what was collected
 * meanwhile goes out at once.
 */
interface InlaysChangedListener {
  fun inlaysChanged()
}
