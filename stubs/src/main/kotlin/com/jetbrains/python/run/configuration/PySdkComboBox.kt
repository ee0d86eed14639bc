// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run.configuration

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import javax.swing.JComboBox

/** A combo box of the Python interpreters of a module (none here but the empty choice). */
class PySdkComboBox(private val allowEmptySdk: Boolean, private val moduleProvider: () -> Module?) : JComboBox<Sdk?>() {
  private var module: Module? = null

  fun initList() {
    removeAllItems()
    if (allowEmptySdk) addItem(null)
  }

  fun setModule(module: Module?) {
    this.module = module
  }
}
