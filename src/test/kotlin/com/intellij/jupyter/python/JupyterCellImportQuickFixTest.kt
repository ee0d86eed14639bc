package com.intellij.jupyter.python

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import com.jetbrains.python.codeInsight.imports.AutoImportHintAction
import com.jetbrains.python.codeInsight.imports.AutoImportQuickFix
import com.jetbrains.python.inspections.PyUnresolvedReferenceQuickFixProvider
import com.jetbrains.python.psi.PyReferenceExpression
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/** The cell's import fix, as the host's unresolved-reference inspection asks the registered provider on a notebook's Python view. */
class JupyterCellImportQuickFixTest {
  /**
   * Property initializers run in order: the directory, then the application, then the project;
   * mymath.py is written afterwards in init.
   */
  private val dir: File = Files.createTempDirectory("imp").toFile()
  private val project: Project = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!).let { plugin ->
    ApplicationManager.setApplication(Application(plugin))
    ProjectImpl(dir, plugin)
  }

  init {
    // mymath defines sqrt and floor, the two names the tests leave unresolved.
    File(dir, "mymath.py").writeText("sqrt = lambda x: x ** 0.5\nfloor = int\n")
  }

  /** Opens a notebook of these code cells as the notebook editor does, and runs the profile's inspection on it. */
  private fun inspect(name: String, vararg cells: String, language: String = "python"): Pair<Document, List<ProblemDescriptor>> {
    // Newlines are escaped to \n so each cell's text stays one JSON string.
    val sources = cells.joinToString(",") { """{"cell_type":"code","metadata":{},"outputs":[],"source":["${it.replace("\n", "\\n")}"]}""" }
    val ipynb = File(dir, "$name.ipynb")
    // The language goes into the kernelspec; with "R" the first test expects no problems at all.
    ipynb.writeText("""{"cells":[$sources],"metadata":{"kernelspec":{"display_name":"K","language":"$language","name":"k"}},"nbformat":4,"nbformat_minor":5}""")
    val file = VirtualFileManager.getInstance().findFileByUrl("notebook://${ipynb.path}")!!
    val document = FileDocumentManager.getInstance().getDocument(file)!!
    // The inspection comes from the current profile by its short name and runs over the whole
    // file, not on the fly.
    val tool = InspectionProjectProfileManager.getInstance(project).getCurrentProfile().getInspectionTool("PyUnresolvedReferences", project)!!.tool
    return document to tool.checkFile(PsiManager.getInstance(project).findFile(file)!!, InspectionManager.getInstance(project), false)!!.toList()
  }

  /**
   * single throws unless the problem has exactly one JupyterCellImportQuickFix.
   */
  private fun ProblemDescriptor.applyCellFix() = fixes.single { it is JupyterCellImportQuickFix }.applyFix(project, this)

  @Test
  fun `an unresolved name's import fix gets a top-priority twin that imports the name right after its cell's header`() {
    val (document, problems) = inspect("py", "import os\nbase = 2.5", "r = floor(base)\nq = sqrt(r)")
    // floor and sqrt are reported in source order, and os resolves.
    assertEquals(listOf("Unresolved reference 'floor'", "Unresolved reference 'sqrt'"), problems.map { it.descriptionTemplate })
    val sqrt = problems[1]
    assertEquals(listOf("Import 'mymath.sqrt'", "Import 'mymath.sqrt' in the current cell"), sqrt.fixes.map { it.getName() })
    assertEquals(PriorityAction.Priority.TOP, (sqrt.fixes[1] as JupyterCellImportQuickFix).getPriority())
    // The editor's auto-import hint gets a top-priority twin as well.
    val hints = mutableListOf<LocalQuickFix>(AutoImportHintAction(sqrt.fixes[0] as AutoImportQuickFix))
    // Each registered provider may add fixes to hints; the test expects the twin at index 1.
    PyUnresolvedReferenceQuickFixProvider.EP_NAME.extensionList.forEach { it.registerQuickFixes((sqrt.psiElement as PyReferenceExpression).reference, hints) }
    assertEquals(PriorityAction.Priority.TOP, (hints[1] as TopPriorityAutoImportHintAction).getPriority())

    sqrt.applyCellFix()
    // Cells appear in the document under "#%%" header lines; the import lands right after the
    // header of the cell that uses sqrt, not at the top of the file.
    assertEquals("#%%\nimport os\nbase = 2.5\n#%%\nfrom mymath import sqrt\nr = floor(base)\nq = sqrt(r)", document.text)
    // A notebook of another kernel has no Python view of its cells.
    assertEquals(emptyList(), inspect("r", "q = sqrt(2)", language = "R").second)
  }

  @Test
  fun `the cell's own import of the module takes the name, another cell's import does not`() {
    val (same, inSameCell) = inspect("same", "base = 2.5", "from mymath import floor\nq = sqrt(floor(base))")
    inSameCell.single().applyCellFix()
    // The cell's existing from-import of mymath is extended with sqrt.
    assertEquals("#%%\nbase = 2.5\n#%%\nfrom mymath import floor, sqrt\nq = sqrt(floor(base))", same.text)

    val (other, inOtherCell) = inspect("other", "from mymath import floor", "q = sqrt(floor(2.5))")
    inOtherCell.single().applyCellFix()
    // The import in the first cell does not count, so a new from-import is added to the second
    // cell.
    assertEquals("#%%\nfrom mymath import floor\n#%%\nfrom mymath import sqrt\nq = sqrt(floor(2.5))", other.text)
  }
}
