/*
 * Tests which working directory the managed Jupyter server configuration chooses for a notebook.
 * The project lives in a temp directory with p.iml at its root and sub.iml in sub, and the module
 * named p is used for every lookup. A notebook under both roots gets the deeper one, a notebook
 * outside the project gets its own folder, and a lookup without a file gets the root.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterManagedServerConfigurationProvider

class JupyterDSManagedServerConfigurationProviderTest {
  @Test
  fun `the managed server works in the deepest content root that holds the notebook, else in its folder`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    // toRealPath resolves links in the temp path so the strings match the paths the configuration
    // returns.
    val root = Files.createTempDirectory("nbroots").toRealPath()
    val outside = Files.createTempDirectory("nbout").toRealPath()
    Files.createDirectories(root.resolve("sub/nb"))
    Files.createFile(root.resolve("p.iml"))
    Files.createFile(root.resolve("sub/sub.iml"))
    val project = ProjectImpl(root.toFile(), plugin)
    val module = ModuleManager.getInstance(project).findModuleByName("p")!!
    // The helper writes a "{}" notebook first so that the file system finds it before the lookup.
    fun workingDirectory(notebook: java.nio.file.Path) = JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(
      module, LocalFileSystem.getInstance().findFileByPath(Files.writeString(notebook, "{}").toString())).workingDirectory
    // The notebook lies under both root and root/sub; the deeper sub wins over the module's own
    // root.
    assertEquals(root.resolve("sub").toString(), workingDirectory(root.resolve("sub/nb/a.ipynb")))
    assertEquals(outside.toString(), workingDirectory(outside.resolve("c.ipynb")))
    // Without a notebook file the module's root is used.
    assertEquals(root.toString(), JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(module).workingDirectory)
  }
}
