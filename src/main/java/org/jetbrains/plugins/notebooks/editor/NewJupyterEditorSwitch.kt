/*
 * Holds a process-wide flag for cell header editing, false by default, that tests may override for
 * the lifetime of a disposable.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import org.jetbrains.annotations.TestOnly

object NewJupyterEditorSwitch {
  @Volatile
  private var headerEditingAllowed: Boolean = false

  /**
   * Whether notebook cell headers may be edited; changed only from tests.
   */
  fun isHeaderEditingAllowed(): Boolean = headerEditingAllowed

  @TestOnly
  fun setHeaderEditingAllowed(value: Boolean, disposable: Disposable) {
    val oldValue = headerEditingAllowed
    // The previous value is put back when disposable is disposed.
    Disposer.register(disposable) { headerEditingAllowed = oldValue }
    headerEditingAllowed = value
  }
}
