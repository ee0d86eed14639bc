/*
 * Defines the Jupyter onboarding lesson. prepare refreshes the Python package list, records which
 * of jupyter, pandas and matplotlib are missing, detaches any existing learning module, and
 * rebuilds the learning content directory from the language's project files. lessonContent then
 * chains task groups in order: attach the demo directory and create a notebook, install packages
 * only where prepare found them missing, work through three cells, then debug and fix. The install
 * flags are the state that prepare shares with the task builders. At the end, onLessonEnd prepares
 * feedback data and queues a closure for the UI thread.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ide.IdeBundle
import com.intellij.idea.ActionsBundle
import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.jupyter.python.ift.getLearningModulePath
import com.intellij.jupyter.python.ift.setEditorWithLearningFileAsRO
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.impl.ActionMenu
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.ui.tabs.impl.SingleHeightTabs
import com.intellij.util.io.createDirectories
import com.intellij.util.io.delete
import com.jetbrains.python.ift.PythonLessonsUtil
import com.jetbrains.python.packaging.PyPackageManager
import com.jetbrains.python.sdk.pythonSdk
import java.awt.Point
import java.awt.event.KeyEvent
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.path.exists
import org.intellij.lang.annotations.Language
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.originFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import training.dsl.LearningBalloonConfig
import training.dsl.LessonContext
import training.dsl.LessonUtil
import training.dsl.TaskContext
import training.dsl.TaskRuntimeContext
import training.dsl.defaultRestoreDelay
import training.dsl.dropMnemonic
import training.dsl.highlightButtonById
import training.dsl.highlightOldDebugActionsToolbar
import training.dsl.parseLessonSample
import training.lang.LangSupport
import training.learn.course.KLesson
import training.learn.course.LessonProperties
import training.learn.lesson.general.run.clearBreakpoints
import training.learn.lesson.general.run.toggleBreakpointTask
import training.project.ProjectUtils
import training.ui.LearningUiHighlightingManager
import training.ui.getFeedbackProposedPropertyName
import training.util.LessonEndInfo
import training.util.getIftNotificationGroup

const val JUPYTER_ONBOARDING_ID = "jupyter.onboarding"
const val JUPYTER_ONBOARDING_DEMO_DIRECTORY_NAME = "dataspell_demo"

// An unknown package list is not treated as a missing package
internal fun PyPackageManager.noPackage(packageName: String): Boolean {
  // Worked cases: a null package list gives false through the elvis; a list holding only numpy,
  // checked for "pandas", gives true; a list holding pandas gives false.
  return packages?.none { it.name == packageName } ?: false
}

/**
 * The id equals JUPYTER_ONBOARDING_ID, which the promoter uses to find this lesson among the
 * course lessons.
 */
class JupyterOnboardingTourLesson : KLesson("jupyter.onboarding", DsLessonsBundle.message("jupyter.onboarding.lesson.name", LessonUtil.productName)) {
  override val properties: LessonProperties = LessonProperties(true, false)
  var backupPopupLocation: Point? = null

  /**
   * The tree row check in detectDirectoryUi matches this name, and the balloons, the finish text
   * and the cleanup notification action all show it.
   */
  val attachDirectoryName = "dataspell_demo"

  /**
   * The #%% marker makes the sample a single notebook cell, and its import line provides the caret
   * anchor used by installPandasTasks.
   */
  private val oneCellCode = """
    #%%
    import pandas as pd
    
    kernel_stats = pd.read_csv('data/libraries_by_python_version.csv')
    kernel_stats""".trimIndent()

  /**
   * These flags start as true and are overwritten in prepare. Each install builder adds no tasks
   * when its flag is false, so the flags must be set before lessonContent builds the tasks for the
   * skip to apply.
   */
  private var installJupyterTasksRequired = true
  private var installPandasTasksRequired = true
  private var installMatplotlibTasksRequired = true

  /**
   * Passed unchanged into the feedback data in onLessonEnd; it stays "undefined" unless something
   * assigns it.
   */
  internal var usedInterpreterAtStart = "undefined"

  internal val notebookDefaultName = "my_notebook"
  /**
   * Starts as the suggested name and is replaced with the created file's actual name by the
   * runtime task at the end of workspaceTasks.
   */
  internal var notebookName = notebookDefaultName

  /**
   * Throws IllegalStateException through error when the lesson's module has no primary language,
   * so learningContentRoot, getLearningModule and prepare fail in that case.
   */
  private val languageSupport: LangSupport
    get() = module.primaryLanguage ?: error("No language specified for the module of onboarding tour")

  /**
   * Recomputed on every read: the learning projects path joined with the language's content root
   * directory name.
   */
  internal val learningContentRoot: Path
    get() = ProjectUtils.getLearningProjectsPath().resolve(languageSupport.contentRootDirectoryName)

  /**
   * Constant false, so prepare always detaches the learning module.
   */
  private val skipStartForDebug: Boolean
    get() = false

  /**
   * Returns true only when every listed name is reported missing, and also when no Python SDK is
   * set, after logging an error. For listOf("jupyter", "jupyterlab") with jupyterlab installed,
   * all fails on jupyterlab and the result is false. An unknown package list makes noPackage false
   * for each name, so the result is false as well.
   */
  internal fun packageIsNotInstalled(project: Project, packageNames: List<String>): Boolean {
    val sdk = project.pythonSdk ?: run {
      logger<JupyterOnboardingTourLesson>().error("Python SDK is not configured")
      return true
    }
    val manager = PyPackageManager.getInstance(sdk)
    return packageNames.all { manager.noPackage(it) }
  }

  internal fun jupyterIsNotInstalled(project: Project): Boolean {
    // Finding either jupyter or jupyterlab counts as Jupyter being installed.
    return packageIsNotInstalled(project, listOf("jupyter", "jupyterlab"))
  }

  /**
   * Puts the notebook editor in edit mode before the lesson applies a caret position, as
   * jupyterCaret does before each caret move at run time.
   */
  override fun beforeCaretApplied() {
    setMode(NotebookEditorMode.EDIT)
  }

  override fun prepare(project: Project) {
    // Refresh the package list before checking what is installed
    project.pythonSdk?.let { PyPackageManager.getInstance(it).refreshAndGetPackages(false) }

    // Blocks until this block has run on the UI thread. That way the flags are set and the module
    // detach, a write action, has finished before the content directory below is deleted and
    // rebuilt.
    invokeAndWaitIfNeeded {
      installJupyterTasksRequired = jupyterIsNotInstalled(project)
      installPandasTasksRequired = packageIsNotInstalled(project, listOf("pandas"))
      installMatplotlibTasksRequired = packageIsNotInstalled(project, listOf("matplotlib"))
      if (!skipStartForDebug) {
        detachLearningModule(project)
      }
    }

    val learningDataPath = learningContentRoot
    // Deleting the root recursively and recreating it gives each run a fresh copy of the learning
    // project files and discards files left from an earlier run.
    if (learningDataPath.exists()) {
      learningDataPath.delete(true)
    }
    learningDataPath.createDirectories()
    languageSupport.copyLearningProjectFiles(learningDataPath.toFile())
  }

  /**
   * Does nothing when getLearningModule finds no unique match; otherwise the removal closure runs
   * inside a write action.
   */
  internal fun detachLearningModule(project: Project) {
    val learningModule = getLearningModule(project) ?: return
    runWriteAction(JupyterOnboardingTourLessonDetachLearningModuleClosure(project, learningModule))
  }

  /**
   * Returns the one module whose guessed directory has exactly the learning module path;
   * singleOrNull gives null both for zero matches and for several.
   */
  internal fun getLearningModule(project: Project): Module? {
    val modules = ModuleManager.getInstance(project).modules
    val learningModulePath = getLearningModulePath(languageSupport)
    return modules.singleOrNull {
      // toNioPath throws UnsupportedOperationException for directories without a local path, and
      // those modules are then treated as non-matching instead of aborting the search.
      val path = try {
        ProjectUtil.guessModuleDir(it)?.toNioPath()
      }
      catch (e: UnsupportedOperationException) {
        null
      }
      path == learningModulePath
    }
  }

  /**
   * The groups run in the listed order. clearBreakpoints runs before the breakpoint task in
   * debugAndFixTasks, and each install group adds nothing when prepare found its packages present.
   */
  override val lessonContent: LessonContext.() -> Unit = {
    prepareRuntimeTask(preparation = JupyterOnboardingTourLessonLessonContentClosure1x1(this@JupyterOnboardingTourLesson))
    clearBreakpoints()
    workspaceTasks()
    installJupyterTasks()
    firstCellTasks()
    secondCellTasks()
    thirdCellTasks()
    debugAndFixTasks()
    addFinishInformers()
  }

  /**
   * Ends the lesson with a congratulation and a cleanup note that names the attached demo
   * directory.
   */
  private fun LessonContext.addFinishInformers() {
    text(DsLessonsBundle.message("jupyter.onboarding.congratulations"))
    text(DsLessonsBundle.message("jupyter.onboarding.cleaunup.informer", code(attachDirectoryName)))
  }

  /**
   * Guides the user through attaching the demo directory, finding it in the project tree, creating
   * a notebook from the New menu and naming it. The last step records the notebook's real file
   * name.
   */
  private fun LessonContext.workspaceTasks() {
    task(JupyterOnboardingTourLessonWorkspaceTasksClosure)
    task(JupyterOnboardingTourLessonWorkspaceTasksClosure2)
    task {
      before(JupyterOnboardingTourLessonWorkspaceTasksClosure3x1(this@JupyterOnboardingTourLesson))
      text(DsLessonsBundle.message("jupyter.onboarding.balloon.attach.button", strong(attachDirectoryName)),
           LearningBalloonConfig(Balloon.Position.below, 0, duplicateMessage = true, delayBeforeShow = 200))
      detectDirectoryUi()
      restoreByUi()
    }
    task {
      detectDirectoryUi()
    }
    // Menu texts come from the bundles with their mnemonic markers dropped, so they match the
    // labels shown in the menu and are quoted as shown in the balloon text.
    val newGroupName = ActionsBundle.message("group.WeighingNewGroup.text").dropMnemonic()
    val jupyterNotebookItemName = JupyterBundle.message("Jupyter.action.create.notebook.text")
    task {
      text(DsLessonsBundle.message("jupyter.onboarding.balloon.add.notebook", strong(attachDirectoryName), strong("$newGroupName | $jupyterNotebookItemName")),
           LearningBalloonConfig(Balloon.Position.atRight, 0, duplicateMessage = true))
      triggerAndFullHighlight(JupyterOnboardingTourLessonWorkspaceTasksClosure5x1)
        .explicitComponentDetection(ActionMenu::class.java, null,
                                    JupyterOnboardingTourLessonWorkspaceTasksInvokeInlinedComponentClosure5x1(newGroupName))
      restoreByUi()
    }
    task(JupyterOnboardingTourLessonWorkspaceTasksClosure6(jupyterNotebookItemName))
    task {
      triggerAndBorderHighlight().explicitComponentDetection(ExtendableTextField::class.java, null,
                                                              JupyterOnboardingTourLessonWorkspaceTasksInvokeInlinedComponentClosure7x1(this@JupyterOnboardingTourLesson))
      restoreByUi(delayMillis = defaultRestoreDelay, checkByTimer = 100)
    }
    task {
      before(JupyterOnboardingTourLessonWorkspaceTasksClosure8x1)
      text(DsLessonsBundle.message("jupyter.onboarding.notebook.name",
                                   strong(notebookDefaultName), LessonUtil.rawEnter()))
      stateCheck(JupyterOnboardingTourLessonWorkspaceTasksClosure8x2)
      restoreByUi(delayMillis = defaultRestoreDelay)
    }
    // Reads the current editor's file name at run time, after the naming task, so a name the user
    // typed in place of the default is kept.
    prepareRuntimeTask {
      notebookName = virtualFile.name
    }
  }

  /**
   * Matches a tree row whose first component below the root contains the directory name; the
   * pathCount >= 2 guard keeps getPathComponent(1) in range. A path [root, "dataspell_demo"]
   * matches, and a path holding only the root is rejected.
   */
  private fun TaskContext.detectDirectoryUi() {
    triggerAndBorderHighlight().treeItem { _, path ->
      path.pathCount >= 2 && path.getPathComponent(1).toString().contains(attachDirectoryName)
    }
  }

  /**
   * Skipped entirely when prepare found jupyter or jupyterlab. Otherwise the first two tasks share
   * the install message from the Jupyter bundle, and the group ends by waiting for installation to
   * finish.
   */
  private fun LessonContext.installJupyterTasks() {
    if (!installJupyterTasksRequired) return
    val installMessage = JupyterBundle.message("jupyter.package.install")
    task(JupyterOnboardingTourLessonInstallJupyterTasksClosure(installMessage))
    task(JupyterOnboardingTourLessonInstallJupyterTasksClosure2(installMessage))
    task(JupyterOnboardingTourLessonInstallJupyterTasksClosure3)
    task {
      text(DsLessonsBundle.message("jupyter.onboarding.wait.jupyter.installed"))
      timerCheck(checkState = JupyterOnboardingTourLessonInstallJupyterTasksClosure4x1(this@JupyterOnboardingTourLesson))
    }
    waitUntilInstallIsDone()
  }

  /**
   * Waits 500 ms, then parses the one-cell sample once and passes it to every task that needs it.
   * The pandas installation goes between the runtime preparation and the cell tasks, and the
   * return-to-editor task does not pass its highlighting on.
   */
  private fun LessonContext.firstCellTasks() {
    waitBeforeContinue(500)
    val sampleOne = oneCellCode.parseLessonSample()
    prepareRuntimeTask(preparation = JupyterOnboardingTourLessonFirstCellTasksClosure(sampleOne))
    installPandasTasks()
    task(JupyterOnboardingTourLessonFirstCellTasksClosure2(sampleOne))
    task(JupyterOnboardingTourLessonFirstCellTasksClosure3(sampleOne))
    task {
      triggerAndFullHighlight().explicitComponentDetection(SingleHeightTabs.SingleHeightLabel::class.java, null,
                                                            JupyterOnboardingTourLessonFirstCellTasksInvokeInlinedComponentClosure4x1(this@JupyterOnboardingTourLesson))
    }
    task {
      text(DsLessonsBundle.message("jupyter.onboarding.return.to.editor"))
      stateCheck(JupyterOnboardingTourLessonFirstCellTasksClosure5x1(this@JupyterOnboardingTourLesson))
      propagateHighlighting = false
    }
    highlightButtonById("JupyterToolbar.AddActionsPopup")
    task(JupyterOnboardingTourLessonFirstCellTasksClosure6(sampleOne))
    prepareRuntimeTask(preparation = JupyterOnboardingTourLessonFirstCellTasksClosure7)
  }

  private fun LessonContext.installPandasTasks() {
    if (!installPandasTasksRequired) return
    prepareRuntimeTask {
      // The anchor is the tail of "import pandas as pd" in oneCellCode, so the caret lands inside
      // the pandas name the install message refers to.
      jupyterCaret("ndas as pd")
    }
    val message = DsLessonsBundle.message("jupyter.onboarding.install.pandas",
                                          strong("pandas"),
                                          code("pandas"),
                                          action("ShowIntentionActions"))
    installPackageTasks("pandas", message)
  }

  /**
   * Shared by the pandas and matplotlib flows: two tasks driven by the message and the package
   * name, a timer check bound to the package name, and then the common wait.
   */
  private fun LessonContext.installPackageTasks(packageName: String, @Language("HTML") @Nls installDescriptionMessage: String) {
    task(JupyterOnboardingTourLessonInstallPackageTasksClosure(installDescriptionMessage, packageName))
    task(JupyterOnboardingTourLessonInstallPackageTasksClosure2(packageName))
    task {
      text(DsLessonsBundle.message("jupyter.onboarding.wait.pandas.installation"))
      timerCheck(checkState = JupyterOnboardingTourLessonInstallPackageTasksClosure3x1(this@JupyterOnboardingTourLesson, packageName))
    }
    waitUntilInstallIsDone()
  }

  /**
   * Waits one second and runs the first task, then optionally installs matplotlib. It then clears
   * all UI highlighting and moves the caret before the remaining tasks and the
   * run-and-select-below action.
   */
  private fun LessonContext.secondCellTasks() {
    waitBeforeContinue(1000)
    task(JupyterOnboardingTourLessonSecondCellTasksClosure)
    installMatplotlibTasks()
    prepareRuntimeTask {
      LearningUiHighlightingManager.clearHighlights()
      jupyterCaret("'], labels=")
    }
    task(JupyterOnboardingTourLessonSecondCellTasksClosure3)
    task(JupyterOnboardingTourLessonSecondCellTasksClosure4)
    task(JupyterOnboardingTourLessonSecondCellTasksClosure5)
    highlightButtonById("NotebookRunCellSelectBelowAction")
    val runAndInsertText = JupyterBundle.message("action.NotebookRunCellSelectBelowAction.text").dropMnemonic()
    actionTask("NotebookRunCellSelectBelowAction", JupyterOnboardingTourLessonSecondCellTasksClosure6(runAndInsertText))
    task(JupyterOnboardingTourLessonSecondCellTasksClosure7)
  }

  private fun LessonContext.installMatplotlibTasks() {
    if (!installMatplotlibTasksRequired) return
    prepareRuntimeTask {
      // The anchor is the tail of the matplotlib.pyplot import, so the caret lands inside the
      // package name, as in the pandas flow.
      jupyterCaret("plotlib.pyplot as plt")
    }
    val message = DsLessonsBundle.message("jupyter.onboarding.install.matplotlib",
                                          strong("matplotlib"),
                                          action("ShowIntentionActions"))
    installPackageTasks("matplotlib", message)
  }

  /**
   * Covers splitting a cell through its menu item, opening Search Everywhere with Shift, finding
   * "run below" in the result list, and running all cells below.
   */
  private fun LessonContext.thirdCellTasks() {
    task(JupyterOnboardingTourLessonThirdCellTasksClosure)
    task(JupyterOnboardingTourLessonThirdCellTasksClosure2)
    val splitItemText = JupyterBundle.message("action.NotebookSplitCellAction.text").dropMnemonic()
    task(JupyterOnboardingTourLessonThirdCellTasksClosure3(splitItemText, this@JupyterOnboardingTourLesson))
    actionTask("NotebookSplitCellAction", JupyterOnboardingTourLessonThirdCellTasksClosure4(splitItemText))
    task {
      before(JupyterOnboardingTourLessonThirdCellTasksClosure5x1(this@JupyterOnboardingTourLesson))
      text(DsLessonsBundle.message("jupyter.onboarding.invoke.search.everywhere", LessonUtil.rawKeyStroke(KeyEvent.VK_SHIFT)))
      triggerAndBorderHighlight().explicitComponentDetection(ExtendableTextField::class.java, null,
                                                              JupyterOnboardingTourLessonThirdCellTasksInvokeInlinedComponentClosure5x1())
    }
    task {
      before(JupyterOnboardingTourLessonThirdCellTasksClosure6x1(this@JupyterOnboardingTourLesson))
      text(DsLessonsBundle.message("jupyter.onboarding.start.typing.run.below",
                                   strong(IdeBundle.message("searcheverywhere.accessible.name")),
                                   strong("run below")))
      triggerAndBorderHighlight().listItem(JupyterOnboardingTourLessonThirdCellTasksClosure6x2)
    }
    actionTask("NotebookRunAllBelowAction", JupyterOnboardingTourLessonThirdCellTasksClosure7)
  }

  private fun LessonContext.debugAndFixTasks() {
    task(JupyterOnboardingTourLessonDebugAndFixTasksClosure)
    // Shared between the runtime preparation and the breakpoint task
    val logicalPosition = AtomicReference<LogicalPosition?>(LogicalPosition(0, 0))

    // The reference holds (0, 0) until the preparation closure replaces it, and the breakpoint
    // task reads the same object, so the two must share this one instance.
    prepareRuntimeTask(preparation = JupyterOnboardingTourLessonDebugAndFixTasksClosure2(logicalPosition))
    val xRange = JupyterOnboardingTourLessonDebugAndFixTasksXRangeClosure
    toggleBreakpointTask(null, JupyterOnboardingTourLessonDebugAndFixTasksClosure3(logicalPosition), false, xRange,
                         textContent = JupyterOnboardingTourLessonDebugAndFixTasksClosure4)

    // The debug action is highlighted before each of the two debug runs: first with the caret on
    // the function definition, then on the apply call.
    highlightButtonById("JupyterDebugAction")
    prepareRuntimeTask {
      jupyterCaret("def average_for_34_and_35(r)")
    }
    text(DsLessonsBundle.message("jupyter.onboarding.debugging.workflow.description"))
    actionTask("JupyterDebugAction", JupyterOnboardingTourLessonDebugAndFixTasksClosure6)
    highlightButtonById("JupyterDebugAction")
    prepareRuntimeTask {
      jupyterCaret("kernel_stats.apply")
    }
    text(DsLessonsBundle.message("jupyter.onboarding.start.to.debug.call"))
    actionTask("JupyterDebugAction", JupyterOnboardingTourLessonDebugAndFixTasksClosure8)
    highlightOldDebugActionsToolbar()
    task(JupyterOnboardingTourLessonDebugAndFixTasksClosure9)
    highlightButtonById("Stop")
    task(JupyterOnboardingTourLessonDebugAndFixTasksClosure10)

    // The text asks for 'kernel-python 3.4' to become 'kernel_python 3.4'; the next step waits on
    // the state check closure, and then all cells are run.
    task {
      before(JupyterOnboardingTourLessonDebugAndFixTasksClosure11x1(this@JupyterOnboardingTourLesson))
      text(DsLessonsBundle.message("jupyter.onboarding.fix.problem", code("'kernel-python 3.4'"), code("'kernel_python 3.4'")))
      stateCheck(JupyterOnboardingTourLessonDebugAndFixTasksClosure11x2)
    }
    highlightButtonById("NotebookRunAllAction")
    actionTask("NotebookRunAllAction", JupyterOnboardingTourLessonDebugAndFixTasksClosure12)
  }

  /**
   * Waits one second before its two tasks and ends with a runtime preparation; it runs after the
   * Jupyter installation group and after each package installation group.
   */
  private fun LessonContext.waitUntilInstallIsDone() {
    waitBeforeContinue(1000)
    task(JupyterOnboardingTourLessonWaitUntilInstallIsDoneClosure)
    task(JupyterOnboardingTourLessonWaitUntilInstallIsDoneClosure2)
    prepareRuntimeTask(preparation = JupyterOnboardingTourLessonWaitUntilInstallIsDoneClosure3)
  }

  /**
   * Switches to edit mode first, then places the caret at the given text and scrolls so the caret
   * sits in the middle of the viewport.
   */
  internal fun TaskRuntimeContext.jupyterCaret(text: String) {
    setMode(NotebookEditorMode.EDIT)
    caret(text)
    editor.scrollingModel.scrollToCaret(ScrollType.CENTER)
  }

  /**
   * Without a primary language only an error is logged, and neither the feedback nor the end
   * closure runs. Otherwise the feedback data is prepared and the closure is queued with
   * invokeLater, so it runs after this method returns.
   */
  override fun onLessonEnd(project: Project, lessonEndInfo: LessonEndInfo) {
    val language = module.primaryLanguage
    if (language == null) {
      logger<JupyterOnboardingTourLesson>().error("Onboarding lesson has no language support for some magical reason")
      return
    }
    PythonLessonsUtil.prepareFeedbackDataForOnboardingLesson(project, language.getFeedbackProposedPropertyName(),
                                                             "DataSpell Onboarding Tour Feedback",
                                                             "dataspell_onboarding_tour",
                                                             language, lessonEndInfo, usedInterpreterAtStart)
    invokeLater(runnable = JupyterOnboardingTourLessonOnLessonEndClosure(project, this))
  }

  internal fun showNotificationAboutLearningDirectoryDetach(project: Project) {
    val notification = getIftNotificationGroup().createNotification(
      DsLessonsBundle.message("jupyter.onboarding.cleanup.notification.title"),
      DsLessonsBundle.message("jupyter.onboarding.cleanup.notification.description"),
      NotificationType.INFORMATION)
    // A single underscore in an action text marks a mnemonic, so the underscores are doubled:
    // dataspell_demo becomes dataspell__demo and shows literally.
    notification.addAction(JupyterOnboardingTourLessonShowNotificationAboutLearningDirectoryDetachClosure(
      DsLessonsBundle.message("jupyter.onboarding.cleanup.notification.action", attachDirectoryName.replace("_", "__")),
      this, project))
    notification.notify(project)
  }

  /**
   * Returns early when the module directory cannot be guessed; otherwise each open editor whose
   * file lies under that directory, the directory itself included, is made read-only.
   */
  internal fun disableEditorsModificationOnLessonEnd(learningModule: Module, project: Project) {
    val moduleDir = ProjectUtil.guessModuleDir(learningModule) ?: return
    for (editor in FileEditorManager.getInstance(project).allEditors) {
      var file = editor.file ?: continue

      // Notebook-backed files are checked by their origin file
      file = BackedNotebookVirtualFile.takeIfBacked(file)?.originFile ?: file
      if (VfsUtilCore.isAncestor(moduleDir, file, false)) {
        setEditorWithLearningFileAsRO(editor)
      }
    }
  }
}
