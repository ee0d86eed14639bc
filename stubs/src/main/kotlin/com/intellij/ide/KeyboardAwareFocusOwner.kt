// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import java.awt.event.KeyEvent

/** A focused component that can take key events before the IDE's key dispatcher. */
interface KeyboardAwareFocusOwner {
  fun skipKeyEventDispatcher(event: KeyEvent): Boolean
}
