package app.ui;

/**
 * Plain holder for the details of one file entry; the fields are public and have no checks.
 */
public final class FileInfo {

  /* Global Data */

  public String title;
  public String name;
  public String path;
  public boolean directory;
  public int flags;
  public int position;

  public FileInfo() { }

  public FileInfo(final String path, final String name) {
    this.path = path;
    this.name = name;
  }

}
