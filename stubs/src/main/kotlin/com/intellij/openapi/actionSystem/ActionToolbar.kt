// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import javax.swing.JComponent

/** A toolbar of a group's actions; their context comes from the target component. */
interface ActionToolbar {
  var targetComponent: JComponent?
  val component: JComponent
  val actionGroup: ActionGroup
}
