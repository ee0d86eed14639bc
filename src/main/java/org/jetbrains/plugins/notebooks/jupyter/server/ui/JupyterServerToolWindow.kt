/*
 * Builds and shows the Jupyter tool window tab for a managed server, and posts notifications about
 * the server's state. showJupyterServerManagementToolWindow attaches a console to the process
 * handler and wraps it in a runner layout with start and stop actions. That layout goes into a
 * closeable outer tab, which replaces any earlier tab with the same title, and a close listener is
 * attached to the new tab. The notify functions report the starting, started, running and stopped
 * states through two notification groups.
 */
package org.jetbrains.plugins.notebooks.jupyter.server.ui

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.notification.BrowseNotificationAction
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationListener
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.openapi.wm.RegisterToolWindowTask
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import com.jetbrains.python.sdk.basePath
import icons.PythonJupyterIcons
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterNotebookProcessHandler
import org.jetbrains.plugins.notebooks.jupyter.isMultipleModuleProject
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterStartServerExecutionAction
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterStopServerExecutionAction

private const val RUNNER_ID = "JupyterServerRunner"
private const val JUPYTER_TOOL_WINDOW_ID = "Jupyter"

/**
 * This group receives the starting, started, running and stopped notifications, and it is looked
 * up once at class initialization.
 */
val JUPYTER_NOTIFICATION_GROUP = NotificationGroupManager.getInstance().getNotificationGroup("Jupyter Server (Tool Window)")

/**
 * Returns null until the tool window has been registered, because this function never creates it.
 */
fun getJupyterToolWindow(project: Project): ToolWindow? {
  val manager = ToolWindowManager.getInstance(project)
  return manager.getToolWindow(JUPYTER_TOOL_WINDOW_ID)
}

/**
 * Registers the window at the bottom with closeable content on first use; the icon is set every
 * time, both on a found window and on a new one.
 */
fun getOrCreateJupyterToolWindow(project: Project): ToolWindow {
  val manager = ToolWindowManager.getInstance(project)
  return (manager.getToolWindow(JUPYTER_TOOL_WINDOW_ID)
          ?: manager.registerToolWindow(RegisterToolWindowTask(JUPYTER_TOOL_WINDOW_ID, ToolWindowAnchor.BOTTOM, canCloseContent = true))).apply {
           setIcon(PythonJupyterIcons.ToolWindowJupyter)
         }
}

fun showJupyterServerManagementToolWindow(execution: JupyterServerExecution,
                                          handler: JupyterNotebookProcessHandler,
                                          managedServerConfiguration: JupyterManagedServerConfiguration) {
  val module = managedServerConfiguration.module
  val project = module.project

  val serverContentTitle = JupyterBundle.message("Jupyter.toolwindow.server.title", managedServerConfiguration.displayName)
  val logContentTitle = JupyterBundle.message("Jupyter.toolwindow.server.log.title")

  val toolWindow = getOrCreateJupyterToolWindow(project)
  // Attaching to the handler streams the server process output into this console.
  val console = ConsoleViewImpl(project, GlobalSearchScope.allScope(project), true, true).apply {
    setHelpId(JUPYTER_SERVER_LOG_HELP_ID)
    attachToProcess(handler)
  }

  val ui = RunnerLayoutUi.Factory.getInstance(project).create(RUNNER_ID, serverContentTitle, serverContentTitle, project)
  val consoleContent = ui.createContent(RUNNER_ID, console.component, logContentTitle, null, console.preferredFocusableComponent)
  // Only the outer tab can be closed, so the log view cannot be removed while its server tab
  // exists.
  consoleContent.isCloseable = false
  ui.addContent(consoleContent)

  // The start action is built from the configuration and the stop action from this execution.
  val group = DefaultActionGroup(JupyterStartServerExecutionAction(managedServerConfiguration),
                                 JupyterStopServerExecutionAction(execution))
  ui.options.setLeftToolbar(group, "toolbar")


  val manager = toolWindow.contentManager
  // Tabs are matched by title, which comes from the configuration's display name, so restarting
  // the same configuration replaces its tab instead of adding a second one; the old content is
  // disposed.
  manager.findContent(serverContentTitle)?.let {
    manager.removeContent(it, /* dispose = */ true)
  }
  // The outer tab is closeable, unlike the console tab inside it.
  val content = ContentFactory.getInstance().createContent(ui.component, serverContentTitle, /* lockable = */ true).apply { isCloseable = true }
  // Index 0 places the new server tab first.
  manager.addContent(content, 0)

  // The close listener needs a killable handler, so the notebook handler is cast to one here.
  attachJupyterServerContentCloseListener(content, module, handler as KillableProcessHandler)

  JUPYTER_NOTIFICATION_GROUP
    .createNotification(JupyterBundle.message("jupyter.server.starting.notification"), NotificationType.INFORMATION)
    .notify(project)
}

/**
 * Constructing the listener is the whole effect of this function, because the instance is not
 * kept.
 */
fun attachJupyterServerContentCloseListener(content: Content,
                                            project: Project,
                                            @Nls sessionName: String,
                                            handler: KillableProcessHandler) {
  JupyterServerContentCloseListener(content, project, sessionName, handler)
}

private val EVENT_LOG_NOTIFICATION_GROUP = NotificationGroupManager
  .getInstance()
  .getNotificationGroup("Jupyter Server (Event Log)")

private const val JUPYTER_SERVER_LOG_HELP_ID = "tool_window.jupyter_server_log"

/**
 * The confirmation's session name includes the module name only in multi-module projects.
 */
@Suppress("DialogTitleCapitalization")
private fun attachJupyterServerContentCloseListener(content: Content, module: Module, handler: KillableProcessHandler) {
  val sessionName = when {
    module.project.isMultipleModuleProject() ->
      JupyterBundle.message("Jupyter.notebook.server.process.for.module.name", module.name)
    else ->
      JupyterBundle.message("Jupyter.notebook.server.process.name")
  }
  attachJupyterServerContentCloseListener(content, module.project, sessionName, handler)
}

/**
 * Sends the start message twice. The tool window group gets an HTML link whose text is the raw URI
 * and whose target is the shareable URI. The event log group gets plain text with a browse action.
 */
fun notifyJupyterServerStarted(project: Project, connectionParameters: JupyterConnectionParameters) {
  val initialUri = connectionParameters.location.uri
  val initialUriString = initialUri.toASCIIString()
  // The URI from the auth handler is used when there is one; otherwise the original URI is used.
  // toASCIIString percent-encodes any non-ASCII characters.
  val shareableUri = (connectionParameters.authHandler?.shareableUrl(initialUri) ?: initialUri).toASCIIString()
  val eventLogMessage = JupyterBundle.message("jupyter.server.started.at", initialUriString)
  // HtmlChunk escapes the link text, so the URI cannot inject markup into the message.
  val notification = HtmlChunk.tag("a").attr("href", shareableUri).addText(initialUriString).toString()
  val message = JupyterBundle.message("jupyter.server.started.at", notification)
  JUPYTER_NOTIFICATION_GROUP
    .createNotification(message, NotificationType.INFORMATION)
    .setListener(NotificationListener.URL_OPENING_LISTENER)
    .notify(project)
  EVENT_LOG_NOTIFICATION_GROUP
    .createNotification(eventLogMessage, NotificationType.INFORMATION)
    .addAction(BrowseNotificationAction(JupyterBundle.message("Jupyter.open.in.browser"), shareableUri))
    .notify(project)
}

/**
 * Reports the location in this order: the working directory, then the module base path, then the
 * module name.
 */
fun notifyJupyterServerRunning(project: Project, managedServerConfiguration: JupyterManagedServerConfiguration) {
  JUPYTER_NOTIFICATION_GROUP
    .createNotification(
      JupyterBundle.message(
        /* key = */ "jupyter.server.running.in",
        /* ...params = */ managedServerConfiguration.workingDirectory
                          ?: managedServerConfiguration.module.run { basePath ?: name }
      ),
      NotificationType.INFORMATION
    )
    .setListener(NotificationListener.URL_OPENING_LISTENER)
    .notify(project)
}

/**
 * Gives other code read access to the private event log group.
 */
val jupyterLogNotificationGroup: NotificationGroup get() = EVENT_LOG_NOTIFICATION_GROUP

/**
 * The same stopped message goes to both groups.
 */
fun notifyJupyterServerTerminated(project: Project) {
  listOf(JUPYTER_NOTIFICATION_GROUP, EVENT_LOG_NOTIFICATION_GROUP).forEach {
    it.createNotification(JupyterBundle.message("jupyter.server.stopped"), NotificationType.INFORMATION).notify(project)
  }
}
