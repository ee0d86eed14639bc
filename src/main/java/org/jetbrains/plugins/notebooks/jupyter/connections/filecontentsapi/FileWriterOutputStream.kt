package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import java.io.OutputStream

/** Writes a file; [model] is the file as the server (or the disk) has it after the write. */
abstract class FileWriterOutputStream : OutputStream() {
  /**
   * Read only after close; before that, the writers here throw.
   */
  abstract val model: LeafContentsApiModel
}
