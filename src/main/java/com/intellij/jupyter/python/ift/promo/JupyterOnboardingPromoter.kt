/*
 * Offers a promotion panel for the Jupyter onboarding tour to the workspace promoter.
 * getPromotionPanel returns null when the user has closed the promo, when the onboarding lesson is
 * not among the course lessons, or when the project is not an empty workspace. Otherwise it builds
 * a vertical BoxLayout of a separator, a title row with an image and a close button, a header, a
 * text and a start button. The close button sets the persisted flag and empties the panel, and the
 * start button opens the lesson.
 */
package com.intellij.jupyter.python.ift.promo

import com.intellij.icons.AllIcons
import com.intellij.ide.util.PropertiesComponent
import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.jupyter.python.ift.getLearningModulePath
import com.intellij.jupyter.python.ift.lesson.essensial.JUPYTER_ONBOARDING_ID
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.ui.popup.IconButton
import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.util.SystemInfo
import com.intellij.ui.InplaceButton
import com.intellij.ui.JBColor
import com.intellij.ui.components.panels.NonOpaquePanel
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.StartupUiUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.ds.workspace.DsWorkspacePromoter
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.border.MatteBorder
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import training.dsl.LessonUtil
import training.learn.CourseManager
import training.learn.LearnBundle
import training.learn.course.Lesson
import training.statistic.LessonStartingWay

@Suppress("UnstableApiUsage")
class JupyterOnboardingPromoter : DsWorkspacePromoter {
  override fun getPromotionPanel(project: Project): JPanel? {
    // Stored through the application-level PropertiesComponent, so once set it hides the promo in
    // every project.
    val promoKey = "ift.jupyter.onboarding.promo"
    val propertiesComponent = PropertiesComponent.getInstance()
    if (propertiesComponent.getBoolean(promoKey, false)) {
      return null
    }
    // The lesson is looked up by JUPYTER_ONBOARDING_ID; if no course lesson has that id, no panel
    // is offered.
    val onboardingLesson = CourseManager.getInstance().lessonsForModules.firstOrNull { it.id == JUPYTER_ONBOARDING_ID } ?: return null
    if (!project.isEmptyWorkspace(onboardingLesson)) return null

    val panel = JPanel()
    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    panel.border = JBUI.Borders.empty(JBUI.scale(8), JBUI.scale(16), JBUI.scale(20), JBUI.scale(16))

    val separator = NonOpaquePanel()

    // A theme key with fallback colors for the light and dark themes; drawn as a one-pixel top
    // border, it turns the empty panel into a separator line.
    val jbColor: JBColor = JBColor.namedColor("Button.startBorderColor", 0xC4C4C4, 0x5E6060)
    separator.border = MatteBorder(JBUI.scale(1), 0, 0, 0, jbColor)

    separator.layout = BoxLayout(separator, BoxLayout.Y_AXIS)
    separator.add(Box.createHorizontalGlue())
    panel.addToPanel(separator)
    panel.add(Box.createVerticalStrut(JBUI.scale(20)))

    val titlePanel = NonOpaquePanel()
    titlePanel.layout = BoxLayout(titlePanel, BoxLayout.X_AXIS)
    // The invisible 16×16 area on the left balances the 16×16 close button on the right, so the
    // glue on each side keeps the image centered.
    val leftComponent = Box.createRigidArea(Dimension(JBUI.scale(16), JBUI.scale(16))) as JComponent
    leftComponent.alignmentY = 0f
    titlePanel.add(leftComponent)
    titlePanel.add(Box.createHorizontalGlue())
    val label = JLabel(IconLoader.getIcon("img/dataspell-onboarding-tour.png", javaClass.classLoader))
    label.alignmentY = 0f
    titlePanel.add(label)
    titlePanel.add(Box.createHorizontalGlue())
    // setValue with default false stores true, so later calls return null. Removing all children
    // and then revalidating and repainting hides the panel already on screen.
    val closeButton = InplaceButton(IconButton(null, AllIcons.Windows.CloseActive, AllIcons.Windows.CloseInactive, null)) {
      propertiesComponent.setValue(promoKey, true, false)
      panel.removeAll()
      panel.revalidate()
      panel.repaint()
    }
    closeButton.preferredSize = Dimension(JBUI.scale(16), JBUI.scale(16))
    closeButton.maximumSize = Dimension(JBUI.scale(16), JBUI.scale(16))
    closeButton.alignmentY = 0f
    titlePanel.add(closeButton)
    panel.addToPanel(titlePanel)

    panel.add(Box.createVerticalStrut(JBUI.scale(18)))

    val label1 = JLabel(LearnBundle.message("welcome.promo.header"))
    // Bold label font enlarged by 4 scaled units; a 13 pt font at scale 1 becomes 17 pt.
    label1.font = StartupUiUtil.getLabelFont().deriveFont(Font.BOLD).deriveFont(StartupUiUtil.getLabelFont().size2D + JBUI.scale(4))
    panel.addToPanel(label1)
    panel.add(Box.createVerticalStrut(JBUI.scale(4)))
    // Wrapping the text in HTML lets the label wrap long text and center it.
    val label2 = JLabel("<html><center>" +
                        DsLessonsBundle.message("jupyter.onboarding.promo.text", LessonUtil.productName) +
                        "</center></html>")
    // Shrinks the text by 2 scaled units on Linux and by 1 on macOS. With a 13 pt base at scale 1
    // that gives 11, 12 or 13 pt.
    label2.font = JBUI.Fonts.label().deriveFont((
                                                  if (SystemInfo.isLinux) JBUIScale.scale(-2)
                                                  else if (SystemInfo.isMac) JBUIScale.scale(-1)
                                                  else 0
                                                ).toFloat() + JBUI.Fonts.label().size2D)
    label2.foreground = UIUtil.getContextHelpForeground()
    panel.addToPanel(label2)
    panel.add(Box.createVerticalStrut(JBUI.scale(14)))
    val button: JButton = JButton(object : AbstractAction(LearnBundle.message("welcome.promo.start.tour")) {
      override fun actionPerformed(e: ActionEvent?) {
        CourseManager.getInstance()
          .openLesson(project, onboardingLesson, LessonStartingWay.ONBOARDING_PROMOTER, true)
      }
    })
    button.isOpaque = false
    panel.addToPanel(button)
    return panel
  }

  /**
   * A project counts as an empty workspace when it has no remote Jupyter connection settings and
   * has at most one module, or two modules of which one has the learning module path. A project
   * module plus the learning module gives true; a project module plus any other module gives
   * false, as do three or more modules.
   */
  private fun Project.isEmptyWorkspace(onboardingLesson: Lesson): Boolean {
    val connectionSettings = JupyterConnectionParametersSettings
      .getInstance(this)
      .connectionSettingsForRemoteAuthorities
    if (connectionSettings.isNotEmpty()) return false
    val modules = ModuleManager.getInstance(this).modules
    val primaryLanguage = onboardingLesson.module.primaryLanguage ?: error("No primary language for onboarding lesosn")
    val learningModulePath = getLearningModulePath(primaryLanguage)
    return when {
      modules.isEmpty() -> true
      modules.size == 1 -> true
      modules.size == 2 -> {
        val learningModuleDirUnderProject = modules.any {
          // A module whose directory cannot be guessed does not count as the learning module.
          val dir = ProjectUtil.guessModuleDir(it) ?: return@any false
          dir.toNioPath() == learningModulePath
        }
        learningModuleDirUnderProject
      }
      else -> false
    }
  }

  /**
   * Centers each child horizontally within the vertical BoxLayout.
   */
  private fun JPanel.addToPanel(component: JComponent): Component {
    component.alignmentX = 0.5f
    return add(component)
  }
}
