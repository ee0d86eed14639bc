/*
 * Declares an optional extension point through which another plugin supplies a settings panel
 * section and a completion provider. The companion reads the first registered extension once, when
 * it is initialised, and hands out that same object afterwards. isEnabled also requires that the
 * plugin with id com.intellij.ml.llm is installed.
 */
package org.jetbrains.completion.full.line.services

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.PluginId
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowsRange
import com.intellij.ui.layout.ComponentPredicate
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

@Deprecated(
    "Do not use Full Line for cloud completion. " + "Some text in Full Line UI related only to local models (e.g. inline completion tooltip)",
)
interface LLMIntegrator {
    fun grazieConfigurable(
        panel: Panel,
        useCustom: ComponentPredicate,
    ): RowsRange

    @Deprecated(
        "Do not use Full Line for cloud completion. " + "Some text in Full Line UI related only to local models (e.g. inline completion tooltip)",
    )
    fun grazieProvider(): FullLineCompletionProvider

    companion object {
        private val INSTANCE = ExtensionPointName<LLMIntegrator>("org.jetbrains.completion.full.line.llmIntegrator")
        /**
         * Extensions registered after this first read are not seen, and when none is registered
         * the value stays null.
         */
        private val integrator: LLMIntegrator? = INSTANCE.extensions.firstOrNull()

        val instance: LLMIntegrator?
            get() = integrator

        val isEnabled: Boolean
            get() = PluginManagerCore.getPlugin(PluginId.getId("com.intellij.ml.llm")) != null && integrator != null
    }
}
