// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ToggleAction
import java.util.function.Supplier
import javax.swing.Icon

/** A toggle action shown as a check box in a toolbar. */
abstract class CheckboxAction(text: Supplier<String>, description: Supplier<String>, icon: Icon?) :
  ToggleAction(text, description, icon), CustomComponentAction
