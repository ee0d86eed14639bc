/*
 * Adds one row to a given UI DSL Row: a "Marker generation" label, styled through ApplyLabelStyle,
 * with an HTML comment linking to a readme on markers.
 */
package org.jetbrains.completion.full.line.markers.ui

import com.intellij.ui.dsl.builder.Row

internal object MarkerInfoRow : (Row) -> Unit {
    override fun invoke(row: Row) {
        row.label("Marker generation")
            .applyToComponent { ApplyLabelStyle() }
            .comment(
                "You can read more info about markers " +
                        "in <a href=\"https://wiki.example/repositories/docs/files/README.md\">" +
                        "readme file" +
                        "</a>.",
            )
    }
}
