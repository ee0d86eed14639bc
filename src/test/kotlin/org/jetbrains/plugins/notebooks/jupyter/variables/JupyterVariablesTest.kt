package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.python.console.PythonConsoleFrameAccessor
import com.jetbrains.python.debugger.PyDebugValue
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugProcess
import org.jetbrains.plugins.notebooks.jupyter.variables.introspect.reformatIntrospectionText

class JupyterVariablesTest {
  @Test
  fun `the kernel's variables after a cell, with their types and values, and none for an empty answer`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    val project = ProjectImpl(Files.createTempDirectory("vars").toFile(), ApplicationManager.getApplication().plugin)
    val kernel = PythonConsoleFrameAccessor(project)
    kernel.execute("a = 1; b = [1, 2]")
    val answer = kernel.execute(JupyterDebugProcess.createHelpersCommand() + "import pydev_jupyter_vars\npydev_jupyter_vars.get_frame(0)\n")

    val executor = JupyterVarsFrameExecutor(project, LightVirtualFile("v.ipynb", null, ""))
    val variables = executor.parseFrameVars(answer, null, kernel)!!
    val values = (0 until variables.size()).map { variables.getValue(it) as PyDebugValue }
    assertEquals(listOf("a = {int} 1", "b = {list} [1, 2]"), values.filter { it.name in setOf("a", "b") }.map { it.toString() })
    assertEquals(listOf(false, true), values.filter { it.name in setOf("a", "b") }.map { it.isContainer })
    assertEquals(kernel, values.first().frameAccessor)
    assertNull(executor.parseFrameVars("", null, kernel))
  }

  @Test
  fun `introspection text loses its quotes, escapes and colours`() {
    assertEquals("Type: int\nValue: 1", reformatIntrospectionText("\"\\u001b[0;31mType:\\u001b[0m int\\nValue: 1\""))
  }
}
