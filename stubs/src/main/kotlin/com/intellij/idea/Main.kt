// Stand-in for the host IDE's start: does the host's part and no more.
package com.intellij.idea

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.options.colors.ColorSettingsPage
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.backend.workspace.WorkspaceEntityLifecycleSupporter
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.WorkspaceEntity
import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.Executable
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.file.Path
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.full.callSuspendBy
import kotlinx.coroutines.async
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.ui.tree.StructureTreeModel
import javax.swing.JTree
import javax.swing.tree.TreePath
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeModel
import kotlin.reflect.full.isSuperclassOf
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.kotlinFunction

/**
 * Starts the application from the plug-in's META-INF/plugin.xml, opens a project folder and performs the steps
 * of the command line in order, printing what the user would see:
 *
 *   --project DIR              the project folder to open (default: the current folder)
 *   --plugin DIR               add another plug-in: DIR holds its META-INF/plugin.xml and its classes
 *   --add-module NAME...       add modules to the project, as the Project Structure dialog does
 *   --remove-module NAME...    remove modules from the project
 *   --registry KEY=VALUE       change a registry value, as in the Registry dialog
 *   --dialog BUTTON            the button to press in the dialogs that follow (default: Cancel)
 *   --call TARGET [ARG...]     call what the plug-in offers and print the result as [N]
 *   --pooled                   the --calls that follow run on a pooled thread, as the project runs blocking work (a
 *                              server's requests); the event thread runs what they post meanwhile
 *   --highlight FILE...        open files in their editor and print their tokens and colour keys
 *   --colors NAME              show a page of Settings | Editor | Color Scheme
 *   --workspace CLASS...       print the entities of these classes in the project's workspace model
 *   --open FILE|URL            open a file in an editor (a URL names its file system, e.g. notebook:///a.ipynb)
 *   --caret LINE[:COLUMN]      put the caret of the editor there (from 1)
 *   --type TEXT                type text at the caret (\n for a line break)
 *   --action ID...             invoke registered actions on the editor, as a shortcut does
 *   --print                    print the text of the editor
 *   --save                     save all documents (File | Save All)
 *   --structure                show the structure view of the editor's file and print its tree
 *   --refresh                  find files changed on disk, as the host does when it gets the focus back
 *   --inspect FILE|URL...      run the inspections on files of the project (or a URL's file) and print their problems and fixes
 *   --fix NAME                 apply the first fix of the last problems whose name holds NAME; print the changed file
 *   --toolwindow ID            open a registered tool window (the first time) and print its trees; its tab is result N
 *   --project-view             print the project view's tree (the tool window "Project"); --select and --action work in it
 *   --select TEXT...           select the nodes of the last tool window's trees whose text holds one of the TEXTs
 *   --navigate                 go to the selected node (double-click): its navigatable's navigate
 *   --action ID                invoke a registered action in the last tool window: update, then perform if enabled
 *   --debug-log CATEGORY...    write the debug log of these categories, as Help | Diagnostic Tools | Debug Log Settings
 *   --inline                   call inline completion at the caret (Alt+\) and print the grey text (typing shows it too)
 *   --accept                   accept the grey text shown (Tab) and print the caret's line
 *   --complete                 call basic completion at the caret and print the items of the popup
 *
 * TARGET is CLASS#MEMBER: a top-level function (CLASS is its file class, e.g. FooKt), a member of a Kotlin object,
 * a static method, CLASS#new for a constructor, or $N#MEMBER for a member of result N. An ARG is $N (result N),
 * $project, null, or text converted to the parameter's type (numbers, booleans, files, enum names, lists split
 * at commas (lists of lists at semicolons, then bars), or classes made from one string). A static field is read by its name. Parameters with defaults may be left out.
 */
object Main {
  private val results = ArrayList<Any?>()
  private lateinit var project: Project

  @JvmStatic
  fun main(args: Array<String>) {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml") ?: error("No META-INF/plugin.xml"))
    ApplicationManager.setApplication(Application(plugin))
    ApplicationManager.getApplication().getExtensions<com.intellij.ide.ApplicationInitializedListener>("com.intellij.applicationInitializedListener")
      .forEach { kotlinx.coroutines.runBlocking { it.execute(this) } }
    var projectDir = File(".")
    var failed = false
    var pooled = false
    var i = 0
    fun operands(): List<String> {
      val start = i
      while (i < args.size && !args[i].startsWith("--")) i++
      return args.toList().subList(start, i)
    }
    while (i < args.size) {
      val option = args[i++]
      val operands = operands()
      val step = fun() = when (option) {
        "--project" -> projectDir = File(operands.single())
        "--registry" -> operands.forEach { Registry.setValue(it.substringBefore('='), it.substringAfter('=')) }
        "--dialog" -> DialogWrapper.answer = operands.joinToString(" ")
        "--fill" -> DialogWrapper.fills = operands.map { it.substringBefore('=') to it.substringAfter('=', "") }
        "--plugin" -> operands.forEach { dir ->
          val loader = java.net.URLClassLoader(arrayOf(File(dir).toURI().toURL()), plugin.classLoader)
          plugin.include(File(dir, "META-INF/plugin.xml").inputStream().use(::PluginDescriptor), loader)
        }
        "--add-module" -> operands.forEach { ModuleManager.getInstance(openProject(projectDir, plugin)).newModule(File(projectDir, "$it.iml").path, "WEB_MODULE") }
        "--remove-module" -> operands.forEach { name ->
          val modules = ModuleManager.getInstance(openProject(projectDir, plugin))
          modules.disposeModule(modules.findModuleByName(name) ?: error("No module $name"))
        }
        "--highlight" -> operands.forEach { highlight(File(it).takeIf(File::isAbsolute) ?: File(projectDir, it)) }
        "--workspace" -> WorkspaceModel.getInstance(openProject(projectDir, plugin)).currentSnapshot.let { snapshot ->
          operands.forEach { name -> snapshot.entities(Class.forName(name).asSubclass(WorkspaceEntity::class.java)).forEach { println("  $it") } }
        }
        "--colors" -> showColorsPage(operands.joinToString(" "))
        "--open" -> Editing.open(openProject(projectDir, plugin), operands.single())
        "--caret" -> Editing.caret(operands.single())
        "--type" -> Editing.type(operands.joinToString(" "))
        "--print" -> Editing.print()
        "--click" -> Editing.click(operands.first().toInt(), operands.drop(1).joinToString(" "))
        "--save" -> Editing.save()
        "--structure" -> Editing.structure()
        "--refresh" -> Editing.refresh()
        "--inspect" -> operands.forEach { inspect(openProject(projectDir, plugin), it, projectDir) }
        "--fix" -> applyFix(operands.joinToString(" "))
        "--toolwindow" -> showToolWindow(openProject(projectDir, plugin), operands.joinToString(" "))
        "--project-view" -> showToolWindow(openProject(projectDir, plugin).also { com.intellij.ide.projectView.ProjectView.getInstance(it) }, "Project")
        "--select" -> lastTrees().forEach { tree ->
          (tree.model as? StructureTreeModel<*>)?.invalidate()
          (tree.model as? com.intellij.ui.tree.AsyncTreeModel)?.invalidate()
          fun paths(path: TreePath): List<TreePath> = listOf(path) + (0 until tree.model.getChildCount(path.lastPathComponent))
            .flatMap { paths(path.pathByAddingChild(tree.model.getChild(path.lastPathComponent, it))) }
          tree.selectionPaths = paths(TreePath(tree.model.root)).filter { p -> operands.any { p.lastPathComponent.toString().contains(it) } }.toTypedArray()
          println("Selected: " + tree.selectionPaths.orEmpty().joinToString { it.lastPathComponent.toString() })
        }
        "--navigate" -> (lastDataContext().getData(CommonDataKeys.NAVIGATABLE) ?: error("Nothing to go to")).navigate(true)
        // In the open editor when there is one (the editor's actions), else in the last tool window shown.
        "--action" -> if (Editing.current != null) operands.forEach { Editing.action(it) } else {
          val action = ActionManager.getInstance().getAction(operands.single()) ?: error("No action ${operands.single()}")
          val event = AnActionEvent(openProject(projectDir, plugin), lastDataContext())
          action.update(event)
          if (event.presentation.isEnabledAndVisible) action.actionPerformed(event) else println("Action ${operands.single()} is disabled here")
        }
        "--pooled" -> pooled = true
        "--debug-log" -> System.setProperty("idea.log.debug.categories", (listOfNotNull(System.getProperty("idea.log.debug.categories")) + operands).joinToString(","))
        "--inline" -> EditorSteps.inline(null)
        "--accept" -> EditorSteps.accept()
        "--complete" -> EditorSteps.complete()
        "--call" -> {
          openProject(projectDir, plugin)
          val n = results.size + 1
          try {
            val invoke = { call(operands.first(), operands.drop(1)) }
            results.add(if (pooled) waitFor { invoke() } else invoke())
            println("[$n] " + render(results.last()))
          }
          catch (e: Throwable) {
            val cause = (e as? java.lang.reflect.InvocationTargetException)?.targetException ?: e
            results.add(null)
            println("[$n] failed: $cause")
            if (System.getProperty("start.trace") != null) cause.printStackTrace()
            failed = true
          }
        }
        else -> error("Unknown option $option")
      }
      // Each step runs on the event thread, as a user's does, after what the steps before posted there; waiting
      // (`--call java.lang.Thread#sleep`) leaves it free.
      if (option == "--call" && operands.first() == "java.lang.Thread#sleep") step() else ApplicationManager.getApplication().invokeAndWait { step() }
    }
    // The processes that the steps asked to end are waited for (10 s at most) until their listeners have heard of it.
    val deadline = System.currentTimeMillis() + 10_000
    while (com.intellij.execution.process.ProcessHandler.ending.isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    ApplicationManager.getApplication().invokeAndWait {}
    System.out.flush()
    kotlin.system.exitProcess(if (failed) 1 else 0)
  }

  /** Runs [action] off the event thread and waits for it there, as a modal progress does: what is posted meanwhile runs. */
  internal fun <T> waitFor(action: suspend kotlinx.coroutines.CoroutineScope.() -> T): T {
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val result = kotlinx.coroutines.GlobalScope.async(kotlinx.coroutines.Dispatchers.Default, block = action)
    if (!java.awt.EventQueue.isDispatchThread()) return kotlinx.coroutines.runBlocking { result.await() }
    // The event thread runs what is posted until the action ends. It never waits on an empty queue here: AWT ends an
    // event thread that waits idle for a second (its auto shutdown), and a secondary loop with it.
    val queue = java.awt.Toolkit.getDefaultToolkit().systemEventQueue
    while (!result.isCompleted) {
      if (queue.peekEvent() == null) Thread.sleep(1) else dispatch(queue.nextEvent)
    }
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    return result.getCompleted()
  }

  /** Dispatches an event taken from the queue, as the event thread does: posted tasks run, others go to their component. */
  private fun dispatch(event: java.awt.AWTEvent) = when (event) {
    is java.awt.ActiveEvent -> event.dispatch()
    else -> (event.source as? java.awt.Component)?.dispatchEvent(event)
  }

  private val problems = ArrayList<ProblemDescriptor>()

  /**
   * Runs each inspection of the profile on the file (a path in the project, or a URL that names its file system, as the
   * notebook editor's `notebook:///a.ipynb`), by its checkFile or its visitor over all elements.
   */
  private fun inspect(project: Project, target: String, projectDir: File) {
    val virtualFile = if ("://" in target) com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(target)
    else VirtualFile((File(target).takeIf(File::isAbsolute) ?: File(projectDir, target)).toPath())
    val psi = virtualFile?.let { PsiManager.getInstance(project).findFile(it) } ?: error("No file $target")
    val manager = InspectionManager.getInstance(project)
    problems.clear()
    for (tool in InspectionProjectProfileManager.getInstance(project).getCurrentProfile().tools) {
      val found = tool.tool.checkFile(psi, manager, false)?.toList() ?: ProblemsHolder(manager, psi, false).also { holder ->
        val visitor = tool.tool.buildVisitor(holder, false, LocalInspectionToolSession(psi))
        // Neither inspectionStarted nor inspectionFinished is called on the tool here, unlike the
        // IDE's inspection run, which calls both around the visit.
        fun visit(element: PsiElement) {
          element.accept(visitor)
          element.children.forEach(::visit)
        }
        visit(psi)
      }.results
      for (problem in found) {
        val range = problem.textRangeInElement ?: TextRange(0, problem.psiElement.textRange.length)
        println("${virtualFile.name}:${problem.lineNumber + 1}: [${tool.shortName}] ${problem.highlightType}: ${problem.descriptionTemplate}")
        println("  at '${range.substring(problem.psiElement.text)}'; fixes: " + problem.fixes.joinToString(" | ") { it.getName() })
      }
      problems += found
    }
    println("${virtualFile.name}: ${problems.size} problem(s)")
  }

  private fun applyFix(name: String) {
    val (problem, fix) = problems.flatMap { p -> p.fixes.map { p to it } }.firstOrNull { it.second.getName().contains(name, ignoreCase = true) }
                         ?: error("No fix '$name'")
    val file = problem.psiElement.containingFile?.virtualFile
    val before = file?.contentsToByteArray()?.let(::String)
    println("Apply fix: ${fix.getName()}")
    // The fix runs with no command or write action around it. The IDE wraps a fix whose
    // startInWriteAction is true in both.
    fix.applyFix(project, problem)
    val after = file?.contentsToByteArray()?.let(::String)
    if (after != before) println("${file?.name} now:\n$after")
  }

  private val toolWindows = HashMap<String, ToolWindow>()

  /** Opens the tool window, as the user does from its stripe button, and prints its trees once they settle. */
  private fun showToolWindow(project: Project, id: String) {
    val window = toolWindows.getOrPut(id) {
      val attributes = ApplicationManager.getApplication().plugin.extensions["com.intellij.toolWindow"].orEmpty().firstOrNull { it["id"] == id }
      // A tool window that the code registered itself (no factory) is shown as it is now.
      if (attributes == null) return@getOrPut com.intellij.openapi.wm.ToolWindowManager.getInstance(project).getToolWindow(id) ?: error("No tool window $id")
      ToolWindow(id, project).also { window ->
        val factory = Class.forName(attributes.getValue("factoryClass")).getDeclaredConstructor().apply { isAccessible = true }.newInstance() as ToolWindowFactory
        check(waitFor { factory.isApplicableAsync(project) }) { "Tool window $id is not available" }
        factory.init(window)
        factory.createToolWindowContent(project, window)
        window.contentManager.contents.forEach { results.add(it.component) }
      }
    }
    println("Tool window $id:")
    for (content in window.contentManager.contents) {
      if (content.component !in results) results.add(content.component)
      println("[${results.indexOf(content.component) + 1}] tab '${content.displayName}'")
      trees(content.component).forEach { tree ->
        var text = ""
        var unchanged = 0
        for (attempt in 0 until 120) {
          (tree.model as? StructureTreeModel<*>)?.invalidate()
          (tree.model as? com.intellij.ui.tree.AsyncTreeModel)?.invalidate()
          val next = treeText(tree.model, tree.model.root, 0)
          unchanged = if (next == text && !next.contains("[Loading]") && !next.contains("loading...")) unchanged + 1 else 0
          if (unchanged == 3) break
          text = next
          waitFor { kotlinx.coroutines.delay(500) }
        }
        print(text)
      }
      texts(content.component).forEach { println("  $it") }
    }
  }

  private fun lastTrees(): List<JTree> = toolWindows.values.lastOrNull()?.contentManager?.contents.orEmpty().flatMap { trees(it.component) }

  /** The data of the last tool window's tab (a DataProvider) for its selected tree node, and of the node itself. */
  private fun lastDataContext(): DataContext {
    val tab = toolWindows.values.lastOrNull()?.contentManager?.contents?.firstOrNull()?.component
    val node = lastTrees().firstNotNullOfOrNull { it.selectionPath?.lastPathComponent as? DefaultMutableTreeNode }?.userObject
    val element = (node as? com.intellij.ui.treeStructure.filtered.FilteringTreeStructure.FilteringNode)?.delegate ?: node
    return DataContext { id -> (tab as? DataProvider)?.getData(id) ?: (element as? DataProvider)?.getData(id) }
  }

  /** The lines of the lists and text areas of a component, and the texts of its labels (trees print themselves). */
  private fun texts(component: java.awt.Component): List<String> = when (component) {
    is JTree, is javax.swing.CellRendererPane -> emptyList()
    is javax.swing.JList<*> -> (0 until component.model.size).map { component.model.getElementAt(it).toString() }
    is javax.swing.JTextArea -> component.text.lines().filter { it.isNotEmpty() }
    is javax.swing.JLabel -> listOf(component.text)
    is javax.swing.JTabbedPane -> (0 until component.tabCount).flatMap { listOf("tab '${component.getTitleAt(it)}':") + texts(component.getComponentAt(it)).map { "  $it" } }
    is java.awt.Container -> component.components.flatMap(::texts)
    else -> emptyList()
  }

  private fun trees(component: java.awt.Component): List<JTree> =
    if (component is JTree) listOf(component) else (component as? java.awt.Container)?.components.orEmpty().flatMap(::trees)

  private fun treeText(model: TreeModel, node: Any, depth: Int): String = buildString {
    val label = (node as? DefaultMutableTreeNode)?.userObject?.toString() ?: node.toString()
    if (label.isNotBlank()) append("  ".repeat(depth + 1)).append(label).append('\n')
    for (i in 0 until model.getChildCount(node)) append(treeText(model, model.getChild(node, i), if (label.isBlank()) depth else depth + 1))
  }

  /**
   * Opens the project once, as the host does: lifecycle supporters keep their entities in its workspace model, then
   * the postStartupActivity extensions run.
   */
  private fun openProject(dir: File, plugin: PluginDescriptor): Project {
    if (!::project.isInitialized) {
      project = ProjectImpl(dir.canonicalFile, plugin)
      com.intellij.openapi.project.ProjectLocator.openProject = project
      com.intellij.openapi.project.ProjectManager.getInstance().openProjects += project
      WorkspaceEntityLifecycleSupporter.ensureEntities(project)
      ApplicationManager.getApplication().getExtensions<Any>("com.intellij.postStartupActivity").forEach {
        when (it) {
          is StartupActivity -> it.runActivity(project)
          is ProjectActivity -> waitFor { it.execute(project) }
        }
      }
    }
    return project
  }

  /**
   * Opens a file in its editor and prints its highlighting: each token but white space, at line:column, with its
   * colour keys. The highlighter is the `lang.syntaxHighlighter` of the language whose id is the file's extension.
   */
  private fun highlight(file: File) {
    val application = ApplicationManager.getApplication()
    // Matching the file's extension to a language id is this stub's own lookup. The IDE finds the
    // language through the file type registered for the extension.
    val entry = application.plugin.extensions["com.intellij.lang.syntaxHighlighter"].orEmpty()
      .firstOrNull { it["language"].equals(file.extension, ignoreCase = true) } ?: error("No highlighter for $file")
    val highlighter = Class.forName(entry.getValue("implementationClass")).getDeclaredConstructor().newInstance() as SyntaxHighlighter
    println("Highlighting ${file.name}:")
    // Only the lexer's colour keys are printed. The annotators and highlighting passes that the
    // IDE adds on top of the lexer are never run here.
    printHighlighting(highlighter, file.readText(), emptyList())
  }

  /** Shows a page of Settings | Editor | Color Scheme: its entries, then its demo text as highlighted. */
  private fun showColorsPage(name: String) {
    val pages = ApplicationManager.getApplication().getExtensions<ColorSettingsPage>("com.intellij.colorSettingsPage")
    val page = pages.firstOrNull { it.getDisplayName() == name } ?: error("No colour page $name")
    println("Color Scheme | ${page.getDisplayName()} (icon: ${page.getIcon()})")
    page.getAttributeDescriptors().forEach { println("  ${it.displayName}: ${it.key}") }
    val tags = page.getAdditionalHighlightingTagToDescriptorMap().orEmpty()
    val ranges = ArrayList<Triple<Int, Int, TextAttributesKey>>()
    val text = StringBuilder()
    val markup = Regex("<(/?)(\\w+)>")
    var last = 0
    val open = HashMap<String, Int>()
    for (match in markup.findAll(page.getDemoText()).filter { it.groupValues[2] in tags }) {
      text.append(page.getDemoText(), last, match.range.first)
      last = match.range.last + 1
      val tag = match.groupValues[2]
      if (match.groupValues[1].isEmpty()) open[tag] = text.length
      else ranges.add(Triple(open.remove(tag)!!, text.length, tags.getValue(tag)))
    }
    text.append(page.getDemoText().substring(last))
    println("Demo text:")
    printHighlighting(page.getHighlighter(), text.toString(), ranges)
  }

  private fun printHighlighting(highlighter: SyntaxHighlighter, text: String, extra: List<Triple<Int, Int, TextAttributesKey>>) {
    val lexer = highlighter.getHighlightingLexer()
    lexer.start(text, 0, text.length)
    while (true) {
      val type = lexer.tokenType ?: break
      if (lexer.tokenText.isNotBlank()) {
        val line = text.substring(0, lexer.tokenStart).count { it == '\n' }
        val column = lexer.tokenStart - text.lastIndexOf('\n', lexer.tokenStart - 1)
        val keys = highlighter.getTokenHighlights(type).toList() +
                   extra.filter { lexer.tokenStart < it.second && it.first < lexer.tokenEnd }.map { it.third }
        println("  ${line + 1}:$column $type \"${lexer.tokenText.replace("\n", "\\n")}\" ${keys.joinToString(" ")}".trimEnd())
      }
      lexer.advance()
    }
  }

  private fun render(value: Any?): String = when (value) {
    Unit -> "done"
    is Array<*> -> value.contentToString()
    else -> value.toString()
  }

  private fun call(target: String, args: List<String>): Any? {
    val owner = target.substringBefore('#')
    val member = target.substringAfter('#')
    val receiver = if (owner == "\$editor") Editing.current else if (owner.startsWith("\$")) results[owner.drop(1).toInt() - 1] ?: error("Result ${owner.drop(1)} is null") else null
    val cls = receiver?.javaClass ?: Class.forName(owner)
    val instance = receiver ?: runCatching { cls.kotlin.objectInstance }.getOrNull()
    val types = generateSequence(cls) { it.superclass }.flatMap { sequenceOf(it) + it.interfaces.asSequence() }
      .sortedBy { !Modifier.isPublic(it.modifiers) }
    val candidates: List<Executable> = if (member == "new") cls.declaredConstructors.toList()
    else types.flatMap { (it.methods + it.declaredMethods).asSequence() }.distinct().filter {
      // Members that take or give Kotlin value classes have a `-hash` suffix in their JVM name.
      it.name.substringBefore('-') == member || it.name.substringBefore('-') == "get" + member.replaceFirstChar(Char::uppercase)
    }.toList()
    if (candidates.isEmpty()) types.flatMap { it.fields.asSequence() }.firstOrNull { it.name == member }?.let { return it.get(instance) }
    val errors = ArrayList<String>()
    // The JVM lists methods in no fixed order: same-count overloads are tried in the order of their parameter types.
    for (candidate in candidates.filterNot { it is Method && it.isBridge }
      .sortedWith(compareBy({ it.parameterCount }, { it.parameterTypes.joinToString { type -> type.name } }))) {
      val function = kotlinFunction(candidate)
      val bound = try {
        if (function != null) bind(function, instance, args) else bindJava(candidate, instance, args)
      }
      catch (e: IllegalArgumentException) {
        errors.add(e.message ?: e.toString())
        continue
      } ?: continue
      return bound()
    }
    throw IllegalArgumentException("No $target takes ${args}: $errors")
  }

  private fun kotlinFunction(executable: Executable): KFunction<*>? = runCatching {
    when (executable) {
      is Method -> executable.kotlinFunction
      is Constructor<*> -> executable.kotlinFunction
      else -> null
    }
  }.getOrNull()

  /** Binds the arguments to the parameters that take them; null when the count doesn't fit. */
  private fun bind(function: KFunction<*>, instance: Any?, args: List<String>): (() -> Any?)? {
    val parameters = function.parameters.filter { it.kind != KParameter.Kind.INSTANCE }
    if (args.size > parameters.size || parameters.drop(args.size).any { !it.isOptional }) return null
    val map = HashMap<KParameter, Any?>()
    function.parameters.firstOrNull { it.kind == KParameter.Kind.INSTANCE }?.let { map[it] = instance ?: (it.type.classifier as? KClass<*>)?.objectInstance }
    parameters.zip(args).forEach { (parameter, arg) -> map[parameter] = convert(arg, parameter.type) }
    runCatching { function.isAccessible = true }
    return { if (function.isSuspend) waitFor { function.callSuspendBy(map) } else function.callBy(map) }
  }

  private fun bindJava(executable: Executable, instance: Any?, args: List<String>): (() -> Any?)? {
    if (executable.parameterCount != args.size) return null
    val values = executable.parameterTypes.zip(args).map { (type, arg) -> convert(arg, type.kotlin, emptyList(), true) }.toTypedArray()
    executable.trySetAccessible()
    return when (executable) {
      is Constructor<*> -> { -> executable.newInstance(*values) }
      is Method -> { -> executable.invoke(if (Modifier.isStatic(executable.modifiers)) null else instance, *values) }
      else -> null
    }
  }

  /** Items of lists split at commas; lists of lists at semicolons, then at bars. */
  private val separators = listOf(',', ';', '|')

  private fun nesting(type: KType): Int =
    if ((type.classifier as? KClass<*>)?.let { Iterable::class.isSuperclassOf(it) } == true) 1 + nesting(type.arguments.first().type!!) else 0

  private fun convert(arg: String, type: KType): Any? =
    convert(arg, type.classifier as? KClass<*>, type.arguments.mapNotNull { it.type }, type.isMarkedNullable)

  private fun convert(arg: String, cls: KClass<*>?, typeArguments: List<KType>, nullable: Boolean): Any? {
    val reference = when {
      arg == "\$project" -> project
      arg == "\$editor" -> Editing.current
      arg.matches(Regex("\\$\\d+")) -> results[arg.drop(1).toInt() - 1]
      else -> null
    }
    val value: Any? = when {
      reference != null && (cls == null || cls.javaObjectType.isInstance(reference)) -> reference
      cls == Function0::class -> (if (arg == "null") null else reference ?: arg).let { given -> { given } }
      arg == "null" && nullable -> return null
      cls == null || cls == Any::class -> arg
      cls == String::class || cls == CharSequence::class -> arg
      cls.isValue -> cls.constructors.single().apply { isAccessible = true }.call(reference ?: arg)
      cls == Int::class -> arg.toInt()
      cls == Long::class -> arg.toLong()
      cls == Boolean::class -> arg.toBooleanStrict()
      cls == Double::class -> arg.toDouble()
      cls == Float::class -> arg.toFloat()
      cls == File::class -> File(arg)
      cls == Path::class -> Path.of(arg)
      cls.java.isEnum -> cls.java.enumConstants.firstOrNull { (it as Enum<*>).name == arg }
      Collection::class.isSuperclassOf(cls) || Iterable::class.isSuperclassOf(cls) -> {
        val items = arg.split(separators[nesting(typeArguments.first())]).filter { it.isNotEmpty() }.map { convert(it, typeArguments.first()) }
        if (Set::class.isSuperclassOf(cls)) items.toSet() else items
      }
      else -> cls.java.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(String::class.java)) }?.newInstance(arg)
    }
    require(value != null && (cls == null || cls.javaObjectType.isInstance(value))) {
      "'$arg' is no ${cls?.simpleName}"
    }
    return value
  }
}
