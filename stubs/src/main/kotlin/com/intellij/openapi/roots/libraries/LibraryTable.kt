// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.roots.libraries

/** The project's libraries; the stand-in reads `.libraries` in the project folder, one library name a line. */
class LibraryTable(private val file: java.io.File) {
  interface Listener {
    fun afterLibraryAdded(newLibrary: Library) {}
    fun afterLibraryRemoved(library: Library) {}
    fun afterLibraryRenamed(library: Library, oldName: String?) {}
  }

  private val listeners = java.util.concurrent.CopyOnWriteArrayList<Listener>()

  val libraries: Array<Library>
    get() = (if (file.isFile) file.readLines() else emptyList()).map { it.trim() }.filter { it.isNotEmpty() }
      .map { line -> object : Library { override val name: String = line; override fun toString() = line } }.toTypedArray()

  /**
   * Listeners are kept but never called here, unlike the platform.
   */
  fun addListener(listener: Listener) {
    listeners += listener
  }
}
