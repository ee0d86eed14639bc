/*
 * Declares a sealed interface whose handlers take a VFS event and return a Boolean.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.vfs.newvfs.events.VFileEvent

internal sealed interface NotebookFileEventHandler {
  fun handle(event: VFileEvent): Boolean
}
