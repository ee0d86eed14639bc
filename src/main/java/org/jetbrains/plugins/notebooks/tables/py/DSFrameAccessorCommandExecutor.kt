/*
 * Adapts a Python debugger frame accessor to the table command executor interface, so that tables
 * can run commands through a debug session. Table commands go straight to the accessor's table
 * command call, and debugger failures come back as table data exceptions. A frame listener is
 * registered once, at construction, and it relays frame changes and session stops to every session
 * listener added later. Display output is reported as unsupported, so callers send plain
 * expressions rather than wrapped scripts.
 */
package org.jetbrains.plugins.notebooks.tables.py

import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyFrameListener
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.CommandOutputType
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.api.DSSessionListener
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor

internal class DSFrameAccessorCommandExecutor(private val frameAccessor: PyFrameAccessor) : DSTableCommandExecutor {

  /**
   * Guarded by this instance's monitor: adding, removing and notifying all synchronize on it.
   */
  private val listeners = mutableListOf<DSSessionListener>()

  init {
    frameAccessor.addFrameListener(object : PyFrameListener {
      override fun frameChanged() {
        synchronized(this@DSFrameAccessorCommandExecutor) {
          // Iterating over a copy lets a listener add or remove listeners during the callback
          // without disturbing this loop.
          listeners.toList().forEach { it.frameChanged() }
        }
      }

      override fun sessionStopped(communication: PyFrameAccessor?) {
        synchronized(this@DSFrameAccessorCommandExecutor) {
          listeners.toList().forEach { it.sessionStopped() }
        }
      }
    })
  }

  override fun getDataAccessorClass(): Class<*> = frameAccessor::class.java

  override fun isDisplaySupported(): Boolean = false

  @Throws(DSTableDataException::class)
  override fun executeCommand(commandText: String,
                              commandType: TableCommandType,
                              outputType: CommandOutputType,
                              commandParameters: TableCommandParameters?): String {
    try {
      // The output type is not used here, and a null result becomes an empty string.
      return frameAccessor.execTableCommand(commandText, commandType, commandParameters) ?: ""
    }
    catch (exception: PyDebuggerException) {
      // Only the message is carried over into the table exception.
      throw DSTableDataException(exception.message)
    }
  }

  override fun isExecutionAvailable() = true

  override fun notifyAsyncOutputLoaded() {
  }


  override fun restoreOutputWithoutStaticTableData() {}


  override fun addSessionListener(listener: DSSessionListener) {
    synchronized(this) { listeners.add(listener) }
  }

  override fun removeSessionListener(listener: DSSessionListener) {
    synchronized(this) { listeners.remove(listener) }
  }
}
