/*
 * Pairs an output id with its JSON content as a Jackson ObjectNode.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.fasterxml.jackson.databind.node.ObjectNode

data class Output(val id: String, val output: ObjectNode)
