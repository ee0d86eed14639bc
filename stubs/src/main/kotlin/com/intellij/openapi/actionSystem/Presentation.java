// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/** How an action shows: its text, description and icon, and whether it is enabled and visible. */
public final class Presentation {
  private String text;
  private String description;
  private Icon icon;
  private boolean enabled = true;
  private boolean visible = true;
  private final java.util.Map<com.intellij.openapi.util.Key<?>, Object> clientProperties = new java.util.HashMap<>();

  public String getText() { return text; }
  /** The text without its mnemonic mark: the first single {@code _} marks the mnemonic, {@code __} stands for {@code _}. */
  public void setText(String text) {
    if (text == null || text.indexOf('_') < 0) {
      this.text = text;
      return;
    }
    StringBuilder plain = new StringBuilder();
    boolean mnemonic = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '_' && i + 1 < text.length() && text.charAt(i + 1) == '_') {
        plain.append('_');
        i++;
      }
      else if (c == '_' && !mnemonic) {
        mnemonic = true;
      }
      else {
        plain.append(c);
      }
    }
    this.text = plain.toString();
  }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Icon getIcon() { return icon; }
  public void setIcon(Icon icon) { this.icon = icon; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public boolean isEnabledAndVisible() { return enabled && visible; }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(com.intellij.openapi.util.Key<T> key) { return (T)clientProperties.get(key); }

  public <T> void putClientProperty(com.intellij.openapi.util.Key<T> key, T value) { clientProperties.put(key, value); }
}
