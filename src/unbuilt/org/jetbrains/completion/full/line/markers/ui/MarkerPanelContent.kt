/*
 * Lays out the marker-generation form in a Panel, using components owned by the dialog: a name
 * field, a regex editor, a table of expected suggestions, and a Generate button. Clicking Generate
 * copies the marker to the clipboard and then sets the shared isDone flag, so anything observing
 * that property learns the dialog's work is finished.
 */
package org.jetbrains.completion.full.line.markers.ui

import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.util.Key
import com.intellij.ui.EditorTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.toMutableProperty

internal class MarkerPanelContent(
    private val dialog: GenerateMarkerDialogWrapper,
    private val isDone: AtomicBooleanProperty,
) : (Panel) -> Unit {

    override fun invoke(panel: Panel) {
        panel.row("Marker name:") {
            topGap(TopGap.MEDIUM)
            // No binding here, so the panel's apply or reset leaves this field's text untouched.
            cell(dialog.markerNameField)
        }

        panel.row("Result:") {
            cell(dialog.regexField)
                .applyToComponent { setPlaceholder("regex to find suggestion") }
                .align(AlignX.FILL)
                .bind(
                    EditorTextField::getText,
                    EditorTextField::setText,
                    dialog::resultRegex.toMutableProperty()
                )
        }

        panel.row {
            cell(dialog.markerSuggestionsTable.component)
                .align(AlignX.FILL)
                .label("Expected:", LabelPosition.TOP)
                .comment(
                    "To verify your regex you can add expected acceptable results and run regex for them. " +
                            "To do so, add your test case with a list of options to satisfy your regex."
                )
        }

        panel.row {
            button("Generate") {
                // The copy runs before isDone is set, so anything reacting to the flag finds the
                // clipboard already filled.
                dialog.copyMarkerToClipboard()
                isDone.set(true)
            }.align(AlignX.RIGHT)
                .applyToComponent {
                    // Marks the button as the dialog's default action
                    val key = Key.create<Boolean>("DefaultAction")
                    UiUtils.putUserData(this, key, true)
                }
        }
    }
}
