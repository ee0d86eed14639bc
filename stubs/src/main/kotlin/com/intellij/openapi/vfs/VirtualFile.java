// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A file of some file system, with its contents as bytes. */
public abstract class VirtualFile extends UserDataHolderBase {
  private String detectedLineSeparator;

  public abstract String getName();

  public abstract VirtualFileSystem getFileSystem();

  public abstract String getPath();

  public String getUrl() { return getFileSystem().getProtocol() + "://" + getPath(); }

  public @Nullable String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public abstract boolean isWritable();

  public void setWritable(boolean writable) throws IOException {}

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  public @Nullable VirtualFile findChild(String name) {
    VirtualFile[] children = getChildren();
    if (children == null) return null;
    for (VirtualFile child : children) if (child.getName().equals(name)) return child;
    return null;
  }

  public FileType getFileType() { return FileTypeRegistry.getInstance().getFileTypeByFileName(getName()); }

  public abstract OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException;

  public final OutputStream getOutputStream(Object requestor) throws IOException {
    return getOutputStream(requestor, -1, -1);
  }

  public void setBinaryContent(byte[] content) throws IOException {
    try (OutputStream stream = getOutputStream(this)) {
      stream.write(content);
    }
  }

  public abstract byte[] contentsToByteArray() throws IOException;

  public abstract long getTimeStamp();

  public abstract long getModificationStamp();

  public abstract long getLength();

  public abstract void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable);

  public abstract InputStream getInputStream() throws IOException;

  public Charset getCharset() { return StandardCharsets.UTF_8; }

  public @Nullable String getDetectedLineSeparator() { return detectedLineSeparator; }

  public void setDetectedLineSeparator(@Nullable String separator) { detectedLineSeparator = separator; }

  public boolean isInLocalFileSystem() { return false; }

  @Override
  public String toString() { return getUrl(); }
}
