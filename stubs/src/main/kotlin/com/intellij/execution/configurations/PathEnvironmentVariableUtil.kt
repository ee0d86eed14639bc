// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import java.io.File
import java.io.FileFilter

/** The PATH variable: its folders, and the programs found in them. */
object PathEnvironmentVariableUtil {
  @JvmStatic
  fun getPathVariableValue(): String? = System.getenv("PATH")

  @JvmStatic
  fun getPathDirs(pathEnvVarValue: String): MutableList<String> = pathEnvVarValue.split(File.pathSeparator).filter { it.isNotEmpty() }.toMutableList()

  /** The file [fileBaseName] in the first folder of [pathEnvVarValue] that holds it (and that [filter] accepts). */
  @JvmStatic
  fun findInPath(fileBaseName: String, pathEnvVarValue: String?, filter: FileFilter?): File? =
    getPathDirs(pathEnvVarValue ?: "").map { File(it, fileBaseName) }.firstOrNull { it.isFile && filter?.accept(it) != false }
}
