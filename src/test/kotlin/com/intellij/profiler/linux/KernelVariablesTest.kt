/*
 * Tests the check of kernel variables, each read from a file, and the dialog that hands invalid
 * variables to a fixer. Before each test a fresh application is built from the plugin descriptor
 * and a project is opened on the working directory. The dialog answer is preset to "Cancel". A
 * registry key decides whether checkKernelVariables reads the files at all. Each variable sits
 * over its own temporary file, so a test controls both the value and whether it can be read.
 */
package com.intellij.profiler.linux

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.registry.Registry
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class KernelVariablesTest {
  private lateinit var project: Project

  @BeforeTest
  fun start() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    project = ProjectImpl(File("."), plugin)
    // The dialog returns the button named here without being shown; later steps change it before
    // each showFixDialog call.
    DialogWrapper.answer = "Cancel"
  }

  /**
   * Builds a variable whose file holds the given text; a null value deletes the file so reading it
   * fails. The predicate accepts values up to 1, so "0" passes and 2 or 3 fail.
   */
  private fun variable(name: String, value: String?): KernelVariable {
    // deleteOnExit is registered before a possible delete, so cleanup still works for files that
    // are kept.
    val file = Files.createTempFile("sysctl", "").also { it.toFile().deleteOnExit() }
    if (value == null) Files.delete(file) else Files.writeString(file, value)
    return KernelVariable(name, 1, file) { it <= 1 }
  }

  @Test
  fun `the check reports each variable and which need a change`() {
    // Turns the check on; without this key every check reports all variables OK.
    Registry.setValue("linux.kernel.variables.validate.every.time", "true")
    val paranoid = variable("kernel.perf_event_paranoid", "2\n")
    val restrict = variable("kernel.kptr_restrict", "0")
    val missing = variable("kernel.missing", null)
    // One failing, one passing and one unreadable variable give HasInvalidVariables, whose map
    // holds a result per variable. The "2\n" content reads as 2, so a trailing newline is
    // tolerated.
    val result = assertIs<HasInvalidVariables>(checkKernelVariables(listOf(paranoid, restrict, missing)))
    assertEquals(InvalidValue(2), result.result[paranoid])
    assertEquals(OK, result.result[restrict])
    assertIs<Unreadable>(result.result[missing])
    // A list holding only the passing variable yields the AllVariablesAreOK object.
    assertEquals(AllVariablesAreOK, checkKernelVariables(listOf(restrict)))
  }

  @Test
  fun `the check is skipped unless the registry asks for it, as plugin xml sets by default`() {
    // Nothing sets the key here, so it has the plugin default, and even a value of 3 is reported
    // as OK.
    assertFalse(Registry.`is`("linux.kernel.variables.validate.every.time"))
    assertEquals(AllVariablesAreOK, checkKernelVariables(listOf(variable("kernel.perf_event_paranoid", "3"))))
  }

  @Test
  fun `the fix dialog hands the variables to the fixer and closes only when the fix went through`() {
    Registry.setValue("linux.kernel.variables.validate.every.time", "true")
    val calls = ArrayList<String>()
    var succeed = true
    // The fixer records each call with the variable names or the file name, and succeed picks
    // which callback it invokes.
    val fixer = object : KernelVariablesFixer() {
      override fun changeVarsUntilRestart(result: Map<KernelVariable, VariableValidationResult>, onSuccess: () -> Unit,
                                          onError: (String) -> Unit, log: Logger, project: Project) {
        calls.add("untilRestart ${result.keys}")
        if (succeed) onSuccess() else onError("denied")
      }

      override fun changeVarsPermanently(result: Map<KernelVariable, VariableValidationResult>, fileName: String, onSuccess: () -> Unit,
                                         onError: (String) -> Unit, log: Logger, project: Project) {
        calls.add("permanently $fileName")
        onSuccess()
      }
    }
    val invalid = assertIs<HasInvalidVariables>(checkKernelVariables(listOf(variable("kernel.perf_event_paranoid", "2")), fixer))

    // With "Cancel" the dialog returns false and the fixer is never called.
    assertFalse(invalid.showFixDialog(project))
    assertEquals(emptyList(), calls)

    DialogWrapper.answer = "Change until restart"
    // A successful until-restart change returns true; the same choice returns false once the fixer
    // reports an error through onError.
    assertTrue(invalid.showFixDialog(project))
    succeed = false
    assertFalse(invalid.showFixDialog(project))
    // The permanent option's label carries the file path that reaches the fixer as fileName.
    DialogWrapper.answer = "Change permanently (writes /etc/sysctl.d/99-profiler.conf)"
    assertTrue(invalid.showFixDialog(project))
    // Two until-restart entries, from the success and the failure, then the permanent one; the
    // keys print by variable name.
    assertEquals(listOf("untilRestart [kernel.perf_event_paranoid]", "untilRestart [kernel.perf_event_paranoid]",
                        "permanently /etc/sysctl.d/99-profiler.conf"), calls)
  }
}
