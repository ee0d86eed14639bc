@file:JvmName("NewJupyterEditorSwitch")

package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import org.jetbrains.annotations.TestOnly

/**
 * Whether notebook cell headers may be edited; changed only from tests.
 */
@Volatile
var isHeaderEditingAllowed: Boolean = false
  private set

/**
 * Sets the flag until the disposable is disposed, then restores the previous value.
 */
@TestOnly
fun setHeaderEditingAllowed(value: Boolean, disposable: Disposable) {
  val oldValue = isHeaderEditingAllowed
  // The restore is registered before the change so the old value is the one captured.
  Disposer.register(disposable) { isHeaderEditingAllowed = oldValue }
  isHeaderEditingAllowed = value
}
