// Stand-in for the host IDE's API: holds only what this project calls.
package org.cef.callback;

/** What a drag from a browser page carries. */
public interface CefDragData {
}
