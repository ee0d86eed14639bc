/*
 * Swing component with no content, used as a placeholder when no output component is created.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs

import javax.swing.JComponent

class EmptyComponent : JComponent()
