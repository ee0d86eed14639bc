// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dump

import java.io.File

/** Where an export goes: the file [file]. */
class ExtractionHelper(private val file: File) {
  fun write(text: String): File = file.also { it.writeText(text) }
}
