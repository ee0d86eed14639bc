// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.projectRoots

import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import java.util.concurrent.CopyOnWriteArrayList

/** The SDKs of the IDE: none at first; adding one is what the user does in the interpreter settings. */
class ProjectJdkTable private constructor() {
  private val jdks = CopyOnWriteArrayList<Sdk>()

  val allJdks: Array<Sdk> get() = jdks.toTypedArray()

  fun addJdk(jdk: Sdk) {
    // Tells no Listener here; IntelliJ notifies jdkAdded.
    jdks.add(jdk)
  }

  fun findJdk(name: String): Sdk? = jdks.firstOrNull { it.name == name }

  fun findJdk(name: String, type: String): Sdk? = jdks.firstOrNull { it.name == name && (it as? ProjectJdkImpl)?.sdkType?.name == type }

  /** Told when SDKs are added, removed or renamed. */
  interface Listener {
    fun jdkAdded(jdk: Sdk) {}
    fun jdkRemoved(jdk: Sdk) {}
    fun jdkNameChanged(jdk: Sdk, previousName: String) {}
  }

  companion object {
    private val instance = ProjectJdkTable()

    @JvmStatic
    fun getInstance(): ProjectJdkTable = instance
  }
}
