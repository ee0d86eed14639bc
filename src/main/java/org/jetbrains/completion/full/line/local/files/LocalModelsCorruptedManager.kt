/*
 * Records that a model's files are complete by creating an empty flag file at root/uid/ready.flag.
 * Presence of the flag means the model is ready. Deleting it by uid makes the model count as not
 * ready.
 */
package org.jetbrains.completion.full.line.local.files

import java.io.File
import org.jetbrains.completion.full.line.local.ModelSchema

internal class LocalModelsCorruptedManager(private val root: File) {
  fun writeReadyFlag(schema: ModelSchema) {
    // createNewFile does not create the uid folder, so that folder must already exist. If the flag
    // is already there, the call returns false and changes nothing.
    resolveReadyFile(schema).createNewFile()
  }

  fun deleteReadyFlag(uid: String) {
    resolveReadyFile(uid).delete()
  }

  fun hasReadyFlag(schema: ModelSchema): Boolean = resolveReadyFile(schema).exists()

  private fun resolveReadyFile(schema: ModelSchema): File = resolveReadyFile(schema.uid())
  private fun resolveReadyFile(uid: String): File = root.resolve(uid).resolve(READY_FILENAME)

  private companion object {
    @Deprecated("Use instance method instead")
    const val READY_FILENAME = "ready.flag"
  }
}
