package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

/**
 * The systems that [incrementSizeJsonFile] holds font increments for.
 */
enum class OS { Windows, Linux, Mac }
