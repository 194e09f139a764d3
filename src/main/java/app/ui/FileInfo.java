/*
 * Plain mutable record for one list entry: title, subtitle, url, a directory flag, and sort and
 * type values.
 */
package app.ui;

public final class FileInfo {

  /* Global Data */

  public String url;
  public String subtitle;
  public String title;
  public boolean directory;
  public int sort;
  public int type;

  public FileInfo() { }

  public FileInfo(final String title, final String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }

}
