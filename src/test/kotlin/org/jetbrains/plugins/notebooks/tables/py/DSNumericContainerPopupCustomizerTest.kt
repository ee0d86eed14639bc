/*
 * Checks that the popup customizer opens a debugger value in the table editor only when the
 * host.ide.kind system property is "data-science". Without the property showFullValuePopup returns
 * false. With it, the call returns true and opens exactly one DSTableVirtualFile for the variable,
 * marked to load the full table and edited by DSTableFileEditor. A plain Python list makes the
 * call throw DSTableDataException.
 */
package org.jetbrains.plugins.notebooks.tables.py

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.jetbrains.python.console.PythonConsoleFrameAccessor
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.editor.DSTableFileEditor
import org.jetbrains.plugins.notebooks.tables.editor.DSTableVirtualFile

class DSNumericContainerPopupCustomizerTest {
  @Test
  fun `a debugger's DataFrame opens in the table editor, in the data-science IDE only, and other types fail`() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
    val project = ProjectImpl(Files.createTempDirectory("tables").toFile(), ApplicationManager.getApplication().plugin)
    val console = PythonConsoleFrameAccessor(project)
    console.execute("import pandas as pd; df = pd.DataFrame({'a': [1, 2]}); items = [1, 2]")
    val customizer = DSNumericContainerPopupCustomizer()
    assertEquals(false, customizer.showFullValuePopup(console, console.getValue("df")))

    System.setProperty("host.ide.kind", "data-science")
    try {
      assertEquals(true, customizer.showFullValuePopup(console, console.getValue("df")))
      // single() also proves that the earlier call, made without the property, opened no file.
      val file = FileEditorManager.getInstance(project).getOpenFiles().single() as DSTableVirtualFile
      assertEquals(listOf("df", true), listOf(file.outputData?.varName, file.loadFullTable))
      assertEquals<Any>(DSTableFileEditor::class.java, FileEditorManager.getInstance(project).getEditors(file).single().javaClass)
      // items is a Python list, which the customizer rejects with an exception rather than
      // returning false.
      assertFailsWith<DSTableDataException> { customizer.showFullValuePopup(console, console.getValue("items")) }
    }
    finally {
      // Cleared in finally so the property does not leak into later tests, even when an assertion
      // fails.
      System.clearProperty("host.ide.kind")
    }
  }
}
