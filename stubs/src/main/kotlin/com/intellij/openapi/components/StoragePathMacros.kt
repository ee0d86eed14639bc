// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** Names of the files that settings are stored in. */
object StoragePathMacros {
  const val PRODUCT_WORKSPACE_FILE = "\$PRODUCT_WORKSPACE_FILE\$"
}
