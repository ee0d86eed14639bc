/*
 * Holds one UTF-8 CSV chunk of a query result and turns it into Python source that loads the chunk
 * into a pandas DataFrame variable. Its PartNumber decides whether that code assigns or appends.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCodeWrapper

class PandasDataFrame private constructor(
  private val bytes: ByteArray,
  val partNumber: PartNumber
) {

  /**
   * Integer estimate of a third more than the raw size, e.g. 600 bytes gives 600 * 8 / 6 = 800.
   */
  val estimatedByteSize: Int
    get() = bytes.size * 8 / 6

  companion object {
    fun fromUtf8byteArray(bytes: ByteArray, partNumber: PartNumber) = PandasDataFrame(bytes, partNumber)
  }

  private fun generateCodeForDataFrame() : String {
    // Modules are loaded with __import__ inside the expression, so the code needs no separate
    // import statements. The chunk is embedded as a string literal and parsed with a comma
    // separator.
    return "__import__('pandas').read_csv(__import__('io').StringIO(" + JupyterCodeWrapper.wrapString(bytes) + "), sep=\",\")"
  }

  private fun generateCodeSetToVariable(variableName: String) = "$variableName = ${generateCodeForDataFrame()}"
  /**
   * ignore_index=True renumbers rows after concatenation, so the appended part does not repeat
   * index values.
   */
  private fun generateCodeConcatWithVariable(variableName: String) = "$variableName=__import__('pandas').concat([$variableName, ${generateCodeForDataFrame()}], ignore_index=True)"


  /**
   * Only the first table gets code. PartNumber(0, 0) assigns, (0, 2) concatenates, and (1, 0)
   * returns null.
   */
  fun generateCode(variableName: String) : String?{
    if (partNumber.tableNo > 0) {
      return null
    }
    return if(partNumber.partNo == 0) generateCodeSetToVariable(variableName) else generateCodeConcatWithVariable(variableName)
  }
}
