package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs
