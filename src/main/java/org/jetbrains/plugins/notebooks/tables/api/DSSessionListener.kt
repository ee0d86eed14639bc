/*
 * Receives session events: a changed frame or a stopped session.
 */
package org.jetbrains.plugins.notebooks.tables.api

interface DSSessionListener {
  fun frameChanged()
  fun sessionStopped()
}
