package org.jetbrains.plugins.notebooks.jupyter.remote

/** A file on a Jupyter server: the server's authority (`host:port`) and the path that its contents API names. */
data class JupyterRemotePath(val authority: String, val jupyterPath: String) {
  /** The file's name; null for the server's root. */
  val name: String? get() = if (jupyterPath.isEmpty()) null else jupyterPath.substringAfterLast('/')

  /**
   * The root has no name, so it is shown by its authority.
   */
  val nameOrAuthority: String get() = name ?: authority

  /** Whether this is the server's root. */
  val isAuthority: Boolean get() = jupyterPath.isEmpty()

  /** The authority, then the path, as the timestamps of the contents API name files. */
  val fullPath: String get() = "$authority/$jupyterPath"

  /** The authority, then each folder of the path and the name. */
  val fullPathParts: List<String> get() = listOf(authority) + jupyterPath.split('/').filter { it.isNotEmpty() }

  /** Whether [other] is this file or lies under this folder. */
  fun isParentForOrEqual(other: JupyterRemotePath): Boolean =
    authority == other.authority && (jupyterPath.isEmpty() || other.jupyterPath == jupyterPath || other.jupyterPath.startsWith("$jupyterPath/"))

  /** The folder holding this file; null for the server's root. */
  val parent: JupyterRemotePath?
    get() = if (jupyterPath.isEmpty()) null else JupyterRemotePath(authority, jupyterPath.substringBeforeLast('/', ""))

  /**
   * Empty parts are dropped, so the root adds no leading slash: path "" with "a.ipynb" gives
   * "a.ipynb", and path "d" gives "d/a.ipynb".
   */
  fun resolve(child: String): JupyterRemotePath =
    JupyterRemotePath(authority, listOf(jupyterPath, child).filter { it.isNotEmpty() }.joinToString("/"))

  /** As [parse] reads it: the authority, then the path. */
  override fun toString(): String = if (jupyterPath.isEmpty()) authority else "$authority/$jupyterPath"

  companion object {
    /** The root of the server of [authority]. */
    @JvmStatic
    fun get(authority: String): JupyterRemotePath = JupyterRemotePath(authority, "")

    /** `authority/path/to/file`; null when there is no authority. */
    @JvmStatic
    fun parse(path: String): JupyterRemotePath? {
      // Empty parts are dropped, so extra slashes don't matter: "/h:8888//d/" gives authority
      // "h:8888" and path "d".
      val parts = path.split('/').filter { it.isNotEmpty() }
      // An empty or all-slash string has no parts and gives null.
      return parts.firstOrNull()?.let { JupyterRemotePath(it, parts.drop(1).joinToString("/")) }
    }
  }
}
