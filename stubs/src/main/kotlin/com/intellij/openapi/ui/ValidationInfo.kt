// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import javax.swing.JComponent

/** A validation message of a form, with the component it is about. */
class ValidationInfo @JvmOverloads constructor(val message: String, val component: JComponent? = null)
