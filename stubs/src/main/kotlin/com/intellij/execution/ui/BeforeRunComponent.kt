// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.openapi.Disposable
import javax.swing.JPanel

/** The list of tasks to run before a configuration (none here). */
class BeforeRunComponent(parentDisposable: Disposable) : JPanel()
