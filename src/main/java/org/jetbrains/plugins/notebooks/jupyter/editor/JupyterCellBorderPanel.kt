/*
 * Builds transparent, centred strips of cell buttons that sit above or below notebook cells.
 * Panels can only be made through the companion `create`, which goes to an application service.
 * That service keeps weak references to every panel it made and fills each one from the above or
 * below action group. It also listens for keymap events and, on any of them, empties each tracked
 * panel and adds its buttons again. Buttons appear only in the main editor outside notebook viewer
 * mode. Under the last cell they are shown outright; elsewhere a `HidingMouseListener` is attached
 * to the panel and to every button.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.ide.ui.customization.CustomActionsSchema
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.keymap.Keymap
import com.intellij.openapi.keymap.KeymapManagerListener
import com.intellij.util.containers.ContainerUtil
import org.jetbrains.plugins.notebooks.editor.MoveCaretClickHandler
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleUtil
import org.jetbrains.plugins.notebooks.ui.SteadyUIPanel
import org.jetbrains.plugins.notebooks.ui.visualization.HidingMouseListener
import org.jetbrains.plugins.notebooks.ui.visualization.JupyterCellBorderButton
import java.awt.FlowLayout
import javax.swing.plaf.PanelUI

class JupyterCellBorderPanel private constructor(
  private val editor: EditorEx,
  val isBelowCell: Boolean,
  private val isBelowLastCell: Boolean,
  ui: PanelUI,
) : SteadyUIPanel(ui) {
  /**
   * Zero gaps and centred flow put the buttons side by side in the middle of the strip, and clicks
   * on the panel itself go to `MoveCaretClickHandler`.
   */
  init {
    isOpaque = false
    layout = FlowLayout(FlowLayout.CENTER, 0, 0)

    addMouseListener(MoveCaretClickHandler())
  }

  /**
   * Expects an empty panel (fresh from the constructor or after `removeAll`), because it only
   * appends buttons and rewires the hiding listener.
   */
  private fun addButtons(actionGroup: ActionGroup) {
    if (editor.editorKind != EditorKind.MAIN_EDITOR) {
      return
    }
    if (JupyterConsoleUtil.isNotebookViewerMode(editor)) {
      return
    }

    // One event from the group serves both to list its children and to update every delegate, so
    // all buttons are set up from the same context.
    val parentEvent = actionGroup.createAnActionEvent()
    for (action in actionGroup.getChildren(parentEvent)) {
      val delegate = JupyterAddCellButtonActionDelegate(action)
      delegate.update(parentEvent)
      val button = JupyterCellBorderButton(editor, delegate)
      button.initialize()
      add(button)
    }

    // Drops the listener left by an earlier call, so rebuilding after keymap events does not pile
    // up listeners on the panel; the old buttons already went away with their own listeners.
    mouseListeners.filterIsInstance<HidingMouseListener>().firstOrNull()?.let { removeMouseListener(it) }
    if (isBelowLastCell) {
      components.forEach { it.isVisible = true }
    }
    else {
      // The listener is built over the buttons present right now, which is why it is recreated on
      // every rebuild rather than kept.
      val hidingMouseListener = HidingMouseListener(this, *components)
      addMouseListener(hidingMouseListener)
      components.forEach { it.addMouseListener(hidingMouseListener) }
    }
  }

  companion object {
    const val ACTION_PLACE = "JupyterCellPanel"
    const val ACTION_GROUP_BELOW_ID = "Jupyter.BelowCellPanel"
    const val ACTION_GROUP_ABOVE_ID = "Jupyter.AboveCellPanel"

    /**
     * The constructor is private, so this is the only way to get a panel, and every panel is
     * therefore registered for keymap-driven rebuilds.
     */
    @JvmStatic
    fun create(editor: EditorEx, isBelowCell: Boolean, isBelowLastCell: Boolean, ui: PanelUI): JupyterCellBorderPanel =
      service<ButtonUpdaterService>().create(editor, isBelowCell, isBelowLastCell, ui)
  }

  @Service
  private class ButtonUpdaterService {
    /**
     * Weak references let panels of closed editors be collected without any explicit
     * unregistering.
     */
    private val instances = ContainerUtil.createWeakSet<JupyterCellBorderPanel>()

    init {
      // The connection is never disconnected here, so the subscription lasts as long as the
      // service.
      ApplicationManager.getApplication().messageBus.connect()
        .subscribe(KeymapManagerListener.TOPIC, object : KeymapManagerListener {
          override fun keymapAdded(keymap: Keymap) = updateAllButtons()

          override fun keymapRemoved(keymap: Keymap) = updateAllButtons()

          override fun activeKeymapChanged(keymap: Keymap?) = updateAllButtons()

          override fun shortcutChanged(keymap: Keymap, actionId: String) = updateAllButtons()
        })
    }

    /**
     * The group is looked up again on every call, so a user's customization of it shows up at the
     * next rebuild.
     */
    private fun getActionGroupAbove(): ActionGroup = CustomActionsSchema.getInstance().getCorrectedAction(ACTION_GROUP_ABOVE_ID) as ActionGroup
    private fun getActionGroupBelow(): ActionGroup = CustomActionsSchema.getInstance().getCorrectedAction(ACTION_GROUP_BELOW_ID) as ActionGroup

    /**
     * Each panel picks its group from `isBelowCell`, the same choice `create` makes, so a rebuilt
     * panel matches its first build.
     */
    private fun updateAllButtons() {
      instances.forEach { panel ->
        panel.removeAll()
        if (panel.isBelowCell) {
          panel.addButtons(getActionGroupBelow())
        }
        else {
          panel.addButtons(getActionGroupAbove())
        }
      }
    }

    fun create(editor: EditorEx, isBelowCell: Boolean, isBelowLastCell: Boolean, ui: PanelUI): JupyterCellBorderPanel {
      val panel = JupyterCellBorderPanel(editor, isBelowCell, isBelowLastCell, ui)
      // Registered before buttons are added; the set only holds panels weakly, so registering adds
      // no ownership.
      instances += panel
      if (isBelowCell) {
        panel.addButtons(getActionGroupBelow())
      }
      else {
        panel.addButtons(getActionGroupAbove())
      }
      return panel
    }
  }
}
