/*
 * Checks that SassExtensionsStartupActivity runs SassExtension callbacks per module.
 * RecordingSassExtension is registered through a second descriptor included into the plugin, and
 * it appends to the top-level calls list. Running the activity starts the existing module app.
 * Adding web starts that module, and disposing app stops it. Once the project is disposed,
 * disposing a module adds no call.
 */
package org.jetbrains.plugins.sass.extensions

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.Disposer
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Shared by every RecordingSassExtension instance, since the platform creates the extension and
 * the test cannot reach it.
 */
val calls = ArrayList<String>()

class RecordingSassExtension : SassExtension() {
  override fun startActivity(module: Module) { calls.add("start ${module.name}") }
  override fun stopActivity(module: Module) { calls.add("stop ${module.name}") }
}

class SassExtensionsStartupActivityTest {
  @Test
  fun `extensions start with each module of the project and with added ones, and stop before one is removed`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    val extension = """<idea-plugin><extensions defaultExtensionNs="org.jetbrains.plugins.sass">
      <extension implementation="${RecordingSassExtension::class.java.name}"/></extensions></idea-plugin>"""
    // The extension descriptor is included before the application is built from the plugin.
    plugin.include(PluginDescriptor(extension.byteInputStream()), javaClass.classLoader)
    ApplicationManager.setApplication(Application(plugin))
    val folder = Files.createTempDirectory("sass")
    // app.iml makes the project open with one module, named app.
    Files.createFile(folder.resolve("app.iml"))
    val project = ProjectImpl(folder.toFile(), plugin)
    // Cleared after setup, so only calls made by the activity and the module changes below are
    // counted.
    calls.clear()

    SassExtensionsStartupActivity().runActivity(project)
    val modules = ModuleManager.getInstance(project)
    modules.newModule(folder.resolve("web.iml").toString(), "WEB_MODULE")
    modules.disposeModule(modules.findModuleByName("app")!!)
    assertEquals(listOf("start app", "start web", "stop app"), calls)

    // After the project is disposed, removing web must not record a stop, so the count stays at 3.
    Disposer.dispose(project)
    modules.disposeModule(modules.findModuleByName("web")!!)
    assertEquals(3, calls.size)
  }
}
