/*
 * Registers an internal-only status bar icon whose click opens a popup panel for switching Full
 * Line settings. The factory creates one Widget per project. A click builds a DialogPanel that has
 * a Reset button, a cloud completion section and an inline completion section. Each section
 * registers its own reset callback on that panel. The finished panel is then placed in a popup
 * near the lower right corner of the IDE frame.
 */
package org.jetbrains.completion.full.line

import com.intellij.fullLine.core.icons.FullLineIcons
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.wm.StatusBarWidget
import com.intellij.openapi.wm.StatusBarWidgetFactory
import com.intellij.openapi.wm.WindowManager
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.DslComponentProperty
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.util.Consumer
import com.intellij.util.lateinitVal
import com.intellij.util.ui.JBUI
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JSeparator
import javax.swing.SwingConstants
import org.jetbrains.completion.full.line.services.LLMIntegrator
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.completion.full.line.settings.GeneralState
import org.jetbrains.completion.full.line.settings.ui.inlineCompletionModes

/**
 * Provides a status bar widget with a popup for quickly switching some Full Line settings.
 */
class StatusBarProvider : StatusBarWidgetFactory {

    companion object {
        const val ID = "FullLine"
    }

    override fun getId(): String = ID

    override fun getDisplayName(): String = "Full Line"

    override fun createWidget(project: Project): Widget = Widget(project)

    override fun isConfigurable(): Boolean = true

    override fun isEnabledByDefault(): Boolean = false

    /**
     * The widget is offered only when the application runs in internal mode, and
     * isEnabledByDefault keeps it off until the user turns it on.
     */
    override fun isAvailable(project: Project): Boolean = ApplicationManager.getApplication().isInternal

    /**
     * FullLine compact settings icon for switching cloud completion mode and inline completion modes
     */
    class Widget(val project: Project) : StatusBarWidget, StatusBarWidget.IconPresentation {
        /**
         * The widget is its own icon presentation, so the same instance supplies the ID, icon and
         * tooltip.
         */
        override fun getPresentation(): Widget = this

        override fun ID(): String = StatusBarProvider.ID

        override fun getIcon(): Icon = FullLineIcons.StatusBar.FullLine

        override fun getTooltipText(): String = "Full Line"

        /**
         * Each click builds a new panel and popup, so state bound into the panel is read from
         * settings again every time it opens.
         */
        override fun getClickConsumer(): Consumer<MouseEvent> = Consumer<MouseEvent> {
            // The Reset lambda below refers to panel before the builder returns. It runs only on a
            // later click, by which time the assignment is done.
            lateinit var panel: DialogPanel
            panel = panel {
                row {
                    panel {
                        row {
                            label("<html>Full Line experimental features <i>(close panel to apply)</i></html>")
                            button("Reset") {
                                // reset() runs the onReset callbacks that cloudModels and
                                // inlineCompletionUX registered on this panel.
                                panel.reset()
                            }
                            cell(JSeparator(SwingConstants.HORIZONTAL)).align(AlignX.FILL)
                        }
                        indent {
                            cloudModels(this)
                            separator()
                            inlineCompletionUX(this)
                        }
                    }.align(AlignY.FILL)
                }
            }

            showPopup(panel)
        }

        /**
         * Adds the cloud completion rows to the given panel. What it adds depends on whether
         * LLMIntegrator reports itself enabled.
         */
        internal fun cloudModels(panel: Panel) {
            with(panel) {
                // On Reset, customCloud gets the default value of a new GeneralState, so it drops
                // any user choice.
                onReset {
                    FullLineSettings.getInstance().settingsState.customCloud = GeneralState().customCloud
                }

                when {
                    LLMIntegrator.isEnabled -> {
                        // The predicate is set inside the row builder and read in the indent block
                        // that follows. It must be assigned first, or lateinitVal has nothing to
                        // return.
                        var useCustom: ComponentPredicate by lateinitVal()
                        row {
                            layout(RowLayout.LABEL_ALIGNED)
                            label("Cloud Completion via Full Line")
                                .applyToComponent { putClientProperty(DslComponentProperty.ROW_LABEL, true) }
                            // The checkbox is bound to customCloud, and its selected state becomes
                            // the predicate passed on to grazieConfigurable.
                            useCustom = checkBox("Custom")
                                .bindSelected(FullLineSettings.getInstance().settingsState::customCloud)
                                .selected
                        }
                        indent {
                            // The safe call means nothing is added under the checkbox when
                            // instance is null, even though isEnabled was true.
                            LLMIntegrator.instance?.grazieConfigurable(this, useCustom)
                        }
                    }
                    else -> {
                        // Without the integration, the section is only an explanatory comment with
                        // nothing bound to settings.
                        row {
                            comment("Install AI Assistant plugin to enable cloud completion")
                        }
                    }
                }
            }
        }

        internal fun inlineCompletionUX(panel: Panel) {
            with(panel) {
                // The reset callback goes in before the mode rows are added, on the same panel
                // that Reset resets.
                onReset(StatusBarProviderWidgetInlineCompletionUXClosure)
                inlineCompletionModes()
            }
        }

        /**
         * UI for internal validation
         */
        private fun showPopup(panel: DialogPanel) {
            panel.border = JBUI.Borders.empty(4, 8, 8, 8)
            // Without an IDE frame for the project, the popup is not shown and the click does
            // nothing visible.
            val frame = WindowManager.getInstance().getIdeFrame(project) ?: return
            val panelBounds = Rectangle(panel.location, panel.preferredSize)
            // The offsets come from the panel's preferred size. With a 1200x800 frame and a
            // 400x300 panel, x = 1200-400-36-6-8 = 750 and y = 800-300-36+6-8 = 462. Escape is
            // ignored, and the popup closes on an outside click or when another window opens, but
            // not when the window is deactivated.
            JBPopupFactory.getInstance()
                .createComponentPopupBuilder(panel, null)
                .setCancelKeyEnabled(false)
                .setCancelOnClickOutside(true)
                .setCancelOnOtherWindowOpen(true)
                .setCancelOnWindowDeactivation(false)
                .setLocateWithinScreenBounds(true)
                .setMayBeParent(true)
                .setMovable(true)
                .setRequestFocus(true)
                .setResizable(true)
                .addListener(StatusBarProviderWidgetShowPopupClosure(panel))
                .createPopup()
                .show(
                    RelativePoint(
                        frame.component,
                        Point(
                            frame.component.bounds.width - panelBounds.width - 36 - 6 - 8,
                            frame.component.bounds.height - panelBounds.height - 36 + 6 - 8
                        )
                    )
                )
        }
    }
}
