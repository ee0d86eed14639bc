/*
 * Keeps the rich output entries of a console editor, grouped by output line, and merges
 * consecutive plain-text entries into one. One instance is created per EditorImpl, reachable
 * through get and emptied when the editor is disposed. addData and getData synchronize on the
 * instance.
 */
package com.intellij.pycharm.ds.jupyter.console.output

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key

class ConsoleOutputStorage private constructor(val editor: EditorImpl): Disposable {
  /**
   * Maps a line index to its entries in arrival order.
   */
  private val dataStorage = mutableMapOf<Int, MutableList<ConsoleDataEntry>>()

  fun initialize() {
    editor.putUserData(key, this)
    Disposer.register(editor.disposable, this)
  }

  @Synchronized
  fun addData(ind: Int, newData: ConsoleDataEntry) {
    dataStorage.computeIfAbsent(ind) {
      mutableListOf()
    }
    val outputData = dataStorage[ind] ?: return
    // If the previous entry on this line and the new one are both plain text from the same frame
    // accessor, they are concatenated in place: "a" followed by "b" leaves one entry "ab".
    val lastData = outputData.lastOrNull()
    if (lastData != null) {
      val mergedData = tryMergeTextData(lastData, newData)
      if (mergedData != null) {
        dataStorage[ind]?.set(outputData.size - 1, mergedData)
        return
      }
    }
    dataStorage[ind]?.add(newData)
  }

  @Synchronized
  fun getData(ind: Int): List<ConsoleDataEntry>? {
    return dataStorage[ind]
  }

  fun clear() {
    dataStorage.clear()
  }

  override fun dispose() {
    clear()
  }

  companion object {
    private val key = Key.create<ConsoleOutputStorage>(
      ConsoleOutputStorage::class.java.name
    )

    @JvmStatic
    fun install(editor: EditorEx): ConsoleOutputStorage? {
      if (editor is EditorImpl) {
        val handler = ConsoleOutputStorage(editor)
        handler.initialize()
        return handler
      }
      return null
    }

    @JvmStatic
    fun get(editor: Editor): ConsoleOutputStorage? {
      return key.get(editor)
    }

    /**
     * Text data has a text/plain value, no image/png value, and is not recognised as a table by
     * the key extractor.
     */
    private fun isTextData(data: Map<String, String>) = data.containsKey("text/plain") &&
                                                        !data.containsKey("image/png") && !ConsoleOutputDataKeyExtractor.isTableData(
      data)
    fun tryMergeTextData(entry1: ConsoleDataEntry, entry2: ConsoleDataEntry): ConsoleDataEntry? {
      if (isTextData(entry1.data) && isTextData(entry2.data) && entry1.frameAccessor == entry2.frameAccessor) {
        // The merged entry keeps only text/plain and takes the frame accessor of the first entry.
        return ConsoleDataEntry(mutableMapOf("text/plain" to entry1.data["text/plain"] + entry2.data["text/plain"]), entry1.frameAccessor)
      }
      return null
    }
  }



}
