package org.jetbrains.plugins.notebooks.jupyter.remote

/** A file on a Jupyter server: the server's authority (`host:port`) and the path that its contents API names. */
data class JupyterRemotePath(val authority: String, val jupyterPath: String) {
  val name: String get() = jupyterPath.substringAfterLast('/')

  /** The folder holding this file; null for the server's root. */
  val parent: JupyterRemotePath?
    get() = if (jupyterPath.isEmpty()) null else JupyterRemotePath(authority, jupyterPath.substringBeforeLast('/', ""))

  fun resolve(child: String): JupyterRemotePath =
    JupyterRemotePath(authority, listOf(jupyterPath, child).filter { it.isNotEmpty() }.joinToString("/"))

  /** As [parse] reads it: the authority, then the path. */
  override fun toString(): String = if (jupyterPath.isEmpty()) authority else "$authority/$jupyterPath"

  companion object {
    /** `authority/path/to/file`; null when there is no authority. */
    @JvmStatic
    fun parse(path: String): JupyterRemotePath? {
      val parts = path.split('/').filter { it.isNotEmpty() }
      return parts.firstOrNull()?.let { JupyterRemotePath(it, parts.drop(1).joinToString("/")) }
    }
  }
}
