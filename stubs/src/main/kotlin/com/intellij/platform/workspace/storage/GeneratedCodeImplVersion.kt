// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

/** The version of the storage that an entity's implementation was made for. */
annotation class GeneratedCodeImplVersion(val version: Int)
