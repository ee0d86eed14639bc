// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui;

/** The text that a component shows while it has nothing else to show. */
public class StatusText {
  private String text = "";

  public String getText() {
    return text;
  }

  public StatusText setText(String text) {
    this.text = text;
    return this;
  }
}
