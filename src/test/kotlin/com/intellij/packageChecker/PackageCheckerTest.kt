/*
 * Runs the package checker end to end against a local vulnerability database server that starts
 * once for the whole class. The tests cover background checks of a generated project, gating by
 * power save mode, the build-file providers, the inspection and its fixes, detection of vulnerable
 * API use, the tool window tree, ignoring, find usages, headless waiting and the status cache.
 * Each test writes its project with project() into a fresh temporary directory. Most then call
 * checked() to block until the headless synchronization reports the first check done, and only
 * then read statuses. The application, registry values, PowerSaveMode, user.home and System.out
 * are process-wide, so tests that change them put them back in finally blocks.
 */
package com.intellij.packageChecker

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.ide.PowerSaveMode
import com.intellij.packageChecker.go.GoVulnerableCodeUsagesInspection
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageChecker.actions.PKGS_LIST
import com.intellij.packageChecker.inspection.VulnerableLibrariesLocalInspection
import com.intellij.packageChecker.java.actions.FindUsagesAction
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.ProjectDependenciesModuleAggregator
import com.intellij.packageChecker.model.RemoteConfig
import com.intellij.packageChecker.model.impl.MutableModuleModel
import com.intellij.packageChecker.model.impl.ProjectDependenciesModelImpl
import com.intellij.packageChecker.python.PythonBuildFileProvider
import com.intellij.packageChecker.service.HeadlessSynchronizationService
import com.intellij.packageChecker.service.PackageChecker
import com.intellij.packageChecker.service.Safe
import com.intellij.packageChecker.service.Unchecked
import com.intellij.packageChecker.service.Vulnerable
import com.intellij.packageChecker.service.VulnerableApiService
import com.intellij.packageChecker.service.isPackageIgnored
import com.intellij.packageChecker.toolwindow.ProjectDependencyView
import com.intellij.packageChecker.toolwindow.ShowSafeDependenciesAction
import com.intellij.psi.PsiManager
import com.intellij.ui.tree.StructureTreeModel
import kotlinx.coroutines.runBlocking
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType
import org.jetbrains.security.server.DatabaseServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Path
import java.util.Date
import javax.swing.tree.DefaultMutableTreeNode
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class PackageCheckerTest {
  /**
   * The application and server are shared by every test, and start() must run before any project
   * is built, because project() reads the application's plugin.
   */
  companion object {
    private lateinit var server: DatabaseServer

    @JvmStatic
    @BeforeAll
    fun start() {
      // The !! fails at once if plugin.xml is missing from the test classpath, rather than later
      // inside a service.
      ApplicationManager.setApplication(Application(PluginDescriptor(PackageCheckerTest::class.java.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
      // Port 0 lets the server take any free port; server.url then carries the real one, so the
      // URLs set below must be read after start().
      server = DatabaseServer(0).start()
      Registry.setValue("package.checker.database.url", server.url)
      // A 20000 ms synchronization timeout leaves the headless waits in checked() time for a slow
      // first check.
      Registry.setValue("package.checker.synchronization.timeout.ms", "20000")
      // getRepository builds its client from RemoteConfig.getDbUrl().url, so this points it at the
      // test server, with an expiry one day from now.
      RemoteConfig.setDbUrl(com.intellij.packageChecker.model.ResourceUrl(server.url, java.time.LocalDateTime.now().plusDays(1)))
    }

    @JvmStatic
    @AfterAll
    fun stop() = server.stop()
  }

  /**
   * JUnit gives each test a new directory, but project() called twice in one test rewrites the
   * same folder, as the empty package.json case does.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * The second Package argument is the group, as the Maven log4j package below shows; npm packages
   * have none.
   */
  private fun npm(name: String, version: String) = Package(PackageType.npm, null, name, version)

  /** A project folder with a module, a package.json (lodash installed at a vulnerable version), a go.mod and requirements. */
  private fun project(packageJson: String = """{"dependencies": {"lodash": "^4.17.15", "left-pad": "1.3.0"}}"""): Project {
    val root = dir.toFile()
    File(root, "demo.iml").writeText("")
    File(root, "package.json").writeText(packageJson)
    // The installed copies under node_modules carry exact versions, so lodash is checked as
    // 4.17.15 although package.json asks for ^4.17.15.
    for ((name, version) in listOf("lodash" to "4.17.15", "left-pad" to "1.3.0")) {
      File(root, "node_modules/$name").mkdirs()
      File(root, "node_modules/$name/package.json").writeText("""{"name": "$name", "version": "$version"}""")
    }
    // One direct and one indirect requirement; both show up among the six expected statuses, so
    // indirect ones are not dropped.
    File(root, "go.mod").writeText("module example.com/demo\n\nrequire (\n\tgolang.org/x/text v0.3.7\n\tgithub.com/google/uuid v1.3.0 // indirect\n)\n")
    File(root, "requirements.txt").writeText("django==3.2.10\nrequests==2.31.0\n")
    // The demo.iml file gives the project one module, which appears as "demo" in the tree and in
    // the ignore check below.
    return ProjectImpl(root, ApplicationManager.getApplication().plugin)
  }

  /**
   * The first wait on a project returns true, and a second one returns false (see the headless
   * test), so checked() must be called once per project.
   */
  private fun checked(project: Project): PackageChecker {
    assertTrue(runBlocking { HeadlessSynchronizationService.getInstance(project).waitForCheckPackagesCompleted() })
    return PackageChecker.getInstance(project)
  }

  /**
   * The inspection instance is taken as a project service of its class; isOnTheFly is false, and
   * the !! asserts that checkFile returned an array rather than null.
   */
  private fun inspect(project: Project, name: String) =
    InspectionManager.getInstance(project).let { manager ->
      VulnerableLibrariesLocalInspection().let { project.getService(it.javaClass) }
        .checkFile(PsiManager.getInstance(project).findFile(VirtualFile(dir.resolve(name)))!!, manager, false)!!.toList()
    }

  @Test
  fun `the background check gives each declared and imported package its status`() {
    val statuses = checked(project()).vulnerabilitiesFlow.value.mapKeys { it.key.humanReadableCoordinates }.mapValues { it.value.javaClass.simpleName }
    assertEquals(mapOf("lodash@4.17.15" to "Vulnerable", "left-pad@1.3.0" to "Safe", "golang.org/x/text@v0.3.7" to "Vulnerable",
                       "github.com/google/uuid@v1.3.0" to "Safe", "django@3.2.10" to "Vulnerable", "requests@2.31.0" to "Safe"), statuses)
    // lodash 1.0.0 is not a dependency of the project, so no check ever covers it, and a fresh
    // project instance reports it as Unchecked.
    assertIs<Unchecked>(PackageChecker.getInstance(project()).packageStatus(npm("lodash", "1.0.0")))
  }

  @Test
  fun `with power save mode on the check waits, and it starts when power save mode is turned off`() {
    // getPowerSaveModeDisabledFlow first emits !isEnabled(), which is false here, so the check
    // must not start.
    PowerSaveMode.setEnabled(true)
    try {
      val project = project()
      PackageChecker.getInstance(project)
      // A second is long enough for a check that had started to fill the map; the empty map shows
      // that none ran.
      Thread.sleep(1000)
      assertEquals(emptyMap(), PackageChecker.getInstance(project).vulnerabilitiesFlow.value)
      // The PowerSaveMode listener now emits true, which starts the check; checked() then sees all
      // six packages.
      PowerSaveMode.setEnabled(false)
      assertEquals(6, checked(project).vulnerabilitiesFlow.value.size)
    }
    finally {
      // The mode is global, and every other test expects it off, so it is reset even when an
      // assertion fails.
      PowerSaveMode.setEnabled(false)
    }
  }

  @Test
  fun `the providers read the packages of package json, go mod and requirements, and an empty package json gives none`() {
    val project = project()
    val modules = runBlocking { ProjectDependenciesModelImpl.getInstance(project).collectImportedDependencies() }
    // Sorting goes only by ecosystem, in the order npm, go, pypi; sortedBy is stable, so within
    // one ecosystem the providers' own order is asserted.
    assertEquals(listOf("npm left-pad@1.3.0", "npm lodash@4.17.15", "go golang.org/x/text@v0.3.7", "go github.com/google/uuid@v1.3.0",
                        "pypi django@3.2.10", "pypi requests@2.31.0"),
                 modules.map { "${it.type} ${it.humanReadableCoordinates}" }.sortedBy { listOf("npm", "go", "pypi").indexOf(it.substringBefore(' ')) })
    // The rewritten file tests the edge cases. "Django" becomes django. flask>=2.0 is not pinned,
    // so it is not imported. The comment and the -r line are skipped. requests_toolbelt[x] becomes
    // requests-toolbelt, without its extras or marker.
    val requirements = File(dir.toFile(), "requirements.txt").apply { writeText("Django==3.2.10\nflask>=2.0\n# pinned later\n-r other.txt\nrequests_toolbelt[x]==1.0 ; python_version > '3'\n") }
    val psi = PsiManager.getInstance(project).findFile(VirtualFile(requirements.toPath()))!!
    assertEquals(listOf("django@3.2.10", "requests-toolbelt@1.0"), PythonBuildFileProvider(project).importedPackages(psi).map { it.humanReadableCoordinates })
    // Setting the last imported package to 1.1 changes only its version text; the case, extras and
    // marker stay as written (next assertion).
    PythonBuildFileProvider(project).updatePackageDeclaration(psi, PythonBuildFileProvider(project).importedPackages(psi).last(), "1.1")
    assertEquals("Django==3.2.10\nflask>=2.0\n# pinned later\n-r other.txt\nrequests_toolbelt[x]==1.1 ; python_version > '3'\n", requirements.readText())

    val empty = project(packageJson = "")
    // An empty package.json yields no problems rather than an error.
    assertEquals(emptyList(), inspect(empty, "package.json"))
  }

  @Test
  fun `the inspection puts a problem on each vulnerable declared package, with info, ignore and upgrade fixes`() {
    val project = project()
    checked(project)
    // single() asserts that only django is reported, because requests 2.31.0 is Safe.
    val problem = inspect(project, "requirements.txt").single()
    // The problem's range inside its element covers the whole requirement, name and pinned
    // version.
    assertEquals("django==3.2.10", problem.textRangeInElement!!.substring(problem.psiElement.text))
    // The fixes come in this order, and later tests rely on it: index 1 ignores, and the last one
    // upgrades.
    assertEquals(listOf("Show vulnerability info", "Ignore vulnerable package", "Upgrade 'django' to 3.2.25"), problem.fixes.map { it.getName() })
    // Applying the upgrade rewrites only django's line of the file on disk; the requests line
    // stays unchanged.
    problem.fixes.last().applyFix(project, problem)
    assertEquals("django==3.2.25\nrequests==2.31.0\n", File(dir.toFile(), "requirements.txt").readText())

    val goProblem = inspect(project, "go.mod").single()
    goProblem.fixes.last().applyFix(project, goProblem)
    assertTrue(File(dir.toFile(), "go.mod").readText().contains("golang.org/x/text v0.3.8\n"))
    val npmProblem = inspect(project, "package.json").single()
    // For npm the problem's element is the whole property, and the upgrade replaces the range
    // ^4.17.15 with the exact 4.17.21, dropping the caret.
    assertEquals("\"lodash\": \"^4.17.15\"", npmProblem.psiElement.text)
    npmProblem.fixes.last().applyFix(project, npmProblem)
    assertEquals("""{"dependencies": {"lodash": "4.17.21", "left-pad": "1.3.0"}}""", File(dir.toFile(), "package.json").readText())
  }

  @Test
  fun `calls of a vulnerable library's functions are found by their qualified names, in Go code too`() {
    // The .libraries file gives the project Maven libraries, one "Maven: group:artifact:version"
    // per line.
    File(dir.toFile(), ".libraries").writeText("Maven: org.apache.logging.log4j:log4j-core:2.14.1\nMaven: org.slf4j:slf4j-api:2.0.9\n")
    val project = project()
    checked(project)
    // The project libraries come in after the build files: wait for their check.
    val log4j = Package(PackageType.maven, "org.apache.logging.log4j", "log4j-core", "2.14.1")
    // Polls up to 100 times at 100 ms, about 10 s, and does not fail on its own; the assertions
    // after it do.
    repeat(100) { if (PackageChecker.getInstance(project).packageStatus(log4j) !is Vulnerable) Thread.sleep(100) }
    val service = VulnerableApiService.getInstance(ModuleManager.getInstance(project).modules.single())
    // Only method names that occur in a vulnerable fully qualified name count: "lookup" from
    // JndiLookup.lookup counts, "info" does not.
    assertTrue(service.isSuspiciousMethodName("lookup"))
    assertFalse(service.isSuspiciousMethodName("info"))
    assertEquals(setOf("org.apache.logging.log4j.core.lookup.JndiLookup.lookup"), service.librariesFqnVulnerabilities.value!!.byFqn.keys)

    // Go: the required module's code in the module cache names the vulnerable function; main.go calls it.
    val cache = File(dir.toFile(), "home/go/pkg/mod/golang.org/x/text@v0.3.7").apply { mkdirs() }
    File(cache, "go.mod").writeText("module golang.org/x/text\n")
    File(cache, "language").mkdirs()
    File(cache, "language/parse.go").writeText("package language\n\nfunc ParseAcceptLanguage(s string) {}\n")
    // main.go also calls fmt.Println without importing fmt; only the call into the vulnerable
    // module may be reported.
    File(dir.toFile(), "main.go").writeText("package main\n\nimport \"golang.org/x/text/language\"\n\nfunc main() { language.ParseAcceptLanguage(\"en\"); fmt.Println() }\n")
    val home = System.getProperty("user.home")
    // user.home is process-wide, so the old value is kept and restored in finally.
    System.setProperty("user.home", File(dir.toFile(), "home").path)
    try {
      val file = PsiManager.getInstance(project).findFile(VirtualFile(dir.resolve("main.go")))!!
      val holder = ProblemsHolder(InspectionManager.getInstance(project), file, false)
      val visitor = GoVulnerableCodeUsagesInspection().buildVisitor(holder, false)
      file.children.forEach { it.accept(visitor) }
      assertEquals(listOf("language.ParseAcceptLanguage"), holder.results.map { it.psiElement.text })
      // The description joins the function's fully qualified name with the coordinates of the
      // vulnerable package.
      assertEquals("golang.org/x/text/language.ParseAcceptLanguage of vulnerable package golang.org/x/text@v0.3.7 is called",
                   holder.results.single().descriptionTemplate)
    }
    finally {
      System.setProperty("user.home", home)
    }
  }

  @Test
  fun `the tool window tree shows modules with their vulnerable dependencies, and the safe ones on demand`() {
    val project = project()
    checked(project)
    val view = ProjectDependencyView(project, Disposer.newDisposable())
    // Renders the tree depth-first with two spaces per level. Blank labels, such as the root's,
    // are skipped, but their children are still walked, so modules start at depth 1 with "  ".
    fun text(node: Any = view.tree.model.root, depth: Int = 0): String =
      ((node as DefaultMutableTreeNode).userObject.toString().takeIf { it.isNotBlank() }?.let { "  ".repeat(depth) + it + "\n" } ?: "") +
      (0 until node.childCount).joinToString("") { text(node.getChildAt(it), depth + 1) }
    fun settled(expected: String): String {
      // Each read invalidates the StructureTreeModel, so the next read sees rebuilt nodes. A match
      // returns at once; otherwise the last text comes back after about 10 s, so assertEquals
      // shows the difference. With "" no real tree ever matches, so settled("") waits the full
      // time and returns the final tree.
      repeat(100) { if (text().also { (view.tree.model as StructureTreeModel<*>).invalidate() } == expected) return expected; Thread.sleep(100) }
      return text()
    }
    // By default only vulnerable dependencies are listed, under one module node per build file.
    val vulnerable = "  demo: package.json [Module]\n    lodash@4.17.15 [Error]\n  demo: go.mod [Module]\n    golang.org/x/text@v0.3.7 [Error]\n" +
                     "  demo: requirements.txt [Module]\n    django@3.2.10 [Error]\n"
    assertEquals(vulnerable, settled(vulnerable))
    // The action reads its data from the view through view::getData, as the tool window would
    // supply it.
    ShowSafeDependenciesAction().actionPerformed(AnActionEvent(project, DataContext(view::getData)))
    // After the toggle, safe dependencies such as left-pad are listed beside the vulnerable ones,
    // marked InspectionsOK.
    assertTrue(settled("").contains("    left-pad@1.3.0 [InspectionsOK]\n    lodash@4.17.15 [Error]\n"))
  }

  @Test
  fun `an ignored package is no longer reported in its module`() {
    val project = project()
    checked(project)
    val problem = inspect(project, "requirements.txt").single()
    // The scripted answer confirms the ignore dialog, then goes back to "Cancel" so that any later
    // dialog declines.
    DialogWrapper.answer = "Ignore"
    // fixes[1] is "Ignore vulnerable package", by the order asserted in the inspection test.
    problem.fixes[1].applyFix(project, problem)
    DialogWrapper.answer = "Cancel"
    assertTrue(isPackageIgnored(project, Package(PackageType.pypi, null, "django", "3.2.10"), "demo"))
    assertEquals(emptyList(), inspect(project, "requirements.txt"))
    // Ignoring is per package: lodash in package.json is still reported in the same module.
    assertEquals(1, inspect(project, "package.json").size)
  }

  @Test
  fun `finding usages is offered for selected dependencies only when the registry enables it, and finds the files that import their classes`() {
    File(dir.toFile(), ".libraries").writeText("Maven: org.apache.logging.log4j:log4j-core:2.14.1\n")
    File(dir.toFile(), "src").mkdirs()
    // App.java imports a class of log4j-core and Other.java does not; the notification must name
    // only the first.
    File(dir.toFile(), "src/App.java").writeText("import org.apache.logging.log4j.core.lookup.JndiLookup;\nimport java.util.List;\n\nclass App {}\n")
    File(dir.toFile(), "src/Other.java").writeText("import java.util.List;\n\nclass Other {}\n")
    val project = project()
    val action = FindUsagesAction()
    // The context answers PKGS_LIST with the given selection and null for every other key;
    // update() then sets the presentation that is read.
    fun enabled(selected: List<Dependency>?) =
      AnActionEvent(project, DataContext { if (PKGS_LIST.`is`(it)) selected else null }).also(action::update).presentation.isEnabledAndVisible
    val selection = listOf(Dependency(npm("lodash", "4.17.15"), emptySet()))
    // With the registry key off, the action stays hidden even with a dependency selected.
    assertFalse(enabled(selection))
    Registry.setValue("package.checker.find.usages", "true")
    try {
      assertTrue(enabled(selection))
      // With the key on, an empty selection still disables it.
      assertFalse(enabled(emptyList()))
    }
    finally {
      Registry.setValue("package.checker.find.usages", "false")
    }

    // The tool window's dependencies: a PyPI one opens its requirements file; a project library's is searched in its module.
    checked(project)
    // Takes the first dependency of that name across all modules; an empty model gives null.
    fun dependency(name: String): Dependency? =
      ProjectDependenciesModelImpl.getInstance(project).modules.value.orEmpty().flatMap { it.dependencies }.firstOrNull { it.pkg.name == name }
    // The project library arrives after the build files, so this polls until log4j-core is
    // collected.
    repeat(100) { if (dependency("log4j-core") == null) Thread.sleep(100) }
    val stdout = System.out
    // Navigations and notifications show up on standard output; the stream autoflushes, and the
    // original is restored in finally.
    val printed = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
    try {
      // Navigating to a PyPI dependency opens the requirements file it was declared in, and the
      // output says so.
      dependency("django")!!.dataContext.getData(CommonDataKeys.NAVIGATABLE)!!.navigate(true)
      action.actionPerformed(AnActionEvent(project, DataContext { if (PKGS_LIST.`is`(it)) listOf(dependency("log4j-core")!!) else null }))
    }
    finally {
      System.setOut(stdout)
    }
    val lines = printed.toString().lines()
    assertTrue("Open ${dir.resolve("requirements.txt")}" in lines, "$lines")
    assertTrue("Notification (INFORMATION): App.java uses JndiLookup.class" in lines && lines.none { "Other.java" in it }, "$lines")
  }

  @Test
  fun `headless callers wait for the first check once, and a cache keeps fresh statuses but checks new packages`() {
    val project = project()
    val checker = checked(project)
    val synchronization = HeadlessSynchronizationService.getInstance(project)
    assertTrue(synchronization.isHeadlessMode())
    // The first completed check was already consumed by checked(), so a second wait returns false.
    assertFalse(runBlocking { synchronization.waitForCheckPackagesCompleted() })
    // A project whose only dependency is a project library: the wait lasts until the library's module is collected.
    val library = dir.resolve("lib").toFile().apply { mkdirs() }
    File(library, "lib.iml").writeText("")
    File(library, ".libraries").writeText("Maven: org.apache.logging.log4j:log4j-core:2.14.1\n")
    // A project whose only dependency is a library still completes its first wait, and its
    // statuses hold just that library.
    assertEquals(listOf("org.apache.logging.log4j:log4j-core@2.14.1"),
                 checked(ProjectImpl(library, ApplicationManager.getApplication().plugin)).vulnerabilitiesFlow.value.keys.map { it.humanReadableCoordinates })
    // Headless, a provider that has not collected its modules yet holds back the whole module set.
    val aggregator = ProjectDependenciesModuleAggregator(project, kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob()))
    val module = MutableModuleModel("m", null, null, emptySet(), project)
    // A null entry stands for a provider that has not collected its modules yet, and it makes the
    // whole result null.
    assertEquals(null, aggregator.aggregateModules(listOf(setOf(module), null)))
    // An empty set counts as collected, so the result is the union of the sets, here just the one
    // module.
    assertEquals(setOf(module), aggregator.aggregateModules(listOf(setOf(module), emptySet())))

    val old = Safe(npm("lodash", "4.17.15"), Date())
    val gone = Safe(npm("gone", "1.0"), Date())
    // Date(0) is the epoch, old enough to count as stale, while Date() is fresh.
    val stale = Safe(npm("express", "4.17.1"), Date(0))
    // The result's keys equal the requested packages. gone is dropped, left-pad is checked anew,
    // old keeps its identical object, and stale is replaced by a new one.
    val cache = runBlocking { checker.updateCache(listOf(old.pkg, npm("left-pad", "1.3.0"), stale.pkg), mapOf(old.pkg to old, gone.pkg to gone, stale.pkg to stale)) }
    assertEquals(setOf(old.pkg, npm("left-pad", "1.3.0"), stale.pkg), cache.keys)
    assertTrue(cache.getValue(old.pkg) === old)
    assertTrue(cache.getValue(stale.pkg) !== stale)
    assertIs<Safe>(cache.getValue(npm("left-pad", "1.3.0")))
    // An empty package list gives an empty cache, whatever the old cache held.
    assertEquals(emptyMap(), runBlocking { checker.updateCache(emptyList(), cache) })

    val diff = PackageChecker.CacheDiff(mapOf(old.pkg to old))
    // A diff compares statuses, not instances: a new Safe object for the same package is no
    // change.
    assertFalse(diff.isChanged(mapOf(old.pkg to Safe(old.pkg, Date()))))
    // lodash 4.17.15 is Vulnerable on the server, so its real status differs from the cached Safe,
    // and the diff reports a change.
    assertTrue(diff.isChanged(mapOf(old.pkg to checker.packageStatus(old.pkg))))
    assertIs<Vulnerable>(checker.packageStatus(old.pkg))
  }
}
