// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.module.Module

object PlatformCoreDataKeys {
  @JvmField
  val CONTEXT_COMPONENT: DataKey<java.awt.Component> = DataKey.create("contextComponent")

  @JvmField
  val FILE_EDITOR: DataKey<com.intellij.openapi.fileEditor.FileEditor> = DataKey.create("fileEditor")

  @JvmField
  val HELP_ID: DataKey<String> = DataKey.create("helpId")

  @JvmField
  val MODULE: DataKey<Module> = DataKey.create("module")
}
