// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String MAIN_MENU = "MainMenu";
  public static final String KEYBOARD_SHORTCUT = "keyboard shortcut";
  public static final String EDITOR_POPUP = "EditorPopup";
  public static final String ACTION_SEARCH = "GoToAction";
  public static final String POPUP = "popup";
  public static final String EDITOR_TAB = "EditorTab";
  public static final String PROJECT_VIEW_POPUP = "ProjectViewPopup";
}
