// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.pom.Navigatable

object CommonDataKeys {
  @JvmField
  val NAVIGATABLE: DataKey<Navigatable> = DataKey.create("Navigatable")
}
