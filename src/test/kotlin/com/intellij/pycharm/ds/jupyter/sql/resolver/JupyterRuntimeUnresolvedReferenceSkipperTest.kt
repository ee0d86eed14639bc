/*
 * Builds a three-cell notebook in a temp directory (an SQL cell binding "early", a code cell
 * printing early and late, then an SQL cell binding "late") and loads it as PSI under a fresh
 * application and project. It then asks the skipper whether each unresolved name should be
 * ignored. The expected answer depends only on cell order: a name is skipped when an SQL cell
 * above the code cell binds it, and reported when the binding cell comes after.
 */
package com.intellij.pycharm.ds.jupyter.sql.resolver

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiReference
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.types.TypeEvalContext
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterRuntimeUnresolvedReferenceSkipperTest {
  @Test
  fun `a name that an earlier SQL cell makes is not reported as unresolved, one of a later SQL cell is`() {
    val dir = Files.createTempDirectory("sql-names")
    // One SQL cell as notebook JSON; every cell runs the same query and differs only in the
    // python_variable_name of its SqlCellData metadata.
    fun sql(variable: String) = """{"cell_type": "code", "execution_count": null, "outputs": [], "source": ["%%sql\n", "SELECT 1"],
      "metadata": {"SqlCellData": {"data_source_name": "db", "python_variable_name": "$variable"}}}"""
    Files.writeString(dir.resolve("n.ipynb"), """{"cells": [${sql("early")},
      {"cell_type": "code", "execution_count": null, "metadata": {}, "outputs": [], "source": ["print(early, late)"]}, ${sql("late")}],
      "metadata": {}, "nbformat": 4, "nbformat_minor": 5}""")
    // The application is installed from the test plugin.xml before the project and the PSI lookups
    // below are made.
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val project = ProjectImpl(dir.toFile(), plugin)
    // Both !! make a notebook that cannot be found or parsed fail the test at once.
    val file = PsiManager.getInstance(project).findFile(VirtualFileManager.getInstance().findFileByUrl("notebook://$dir/n.ipynb")!!)!!
    // A name in the code cell, as the unresolved-reference inspection hands it over (no kernel runs: no globals).
    fun name(name: String) = object : PyElement, PsiNamedElement {
      override val project: Project get() = project
      override val containingFile: PsiFile get() = file
      override val name: String get() = name
      // The search starts at "print" so the range falls on the name inside print(early, late), not
      // on an earlier occurrence of the same text in the file.
      override val textRange: TextRange get() = file.text.indexOf(name, file.text.indexOf("print")).let { TextRange(it, it + name.length) }
    }
    val skipper = JupyterRuntimeUnresolvedReferenceSkipper()
    val context = TypeEvalContext.codeAnalysis(project, file)
    // resolve() returns null, so the reference counts as unresolved; the same reference object is
    // passed with both names.
    val reference = object : PsiReference {
      override val element get() = name("early")
      override fun resolve() = null
    }
    // "early" is bound by the SQL cell above the code cell and is skipped (true); "late" is bound
    // only by the cell below and is still reported (false).
    assertEquals(listOf(true, false), listOf("early", "late").map { skipper.ignoreUnresolvedReference(name(it), reference, context) })
  }
}
