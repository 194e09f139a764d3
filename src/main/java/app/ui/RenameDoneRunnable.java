package app.ui;

final class RenameDoneRunnable implements Runnable
{
  private final String album;
  private final String path;
  private final String title;
  private RenameDialogListener owner;
  private final String artist;

  RenameDoneRunnable(RenameDialogListener listener, String path, String title, String artist, String album)
  {
    owner = listener;
    this.path = path;
    this.title = title;
    this.artist = artist;
    this.album = album;
  }

  /**
   * The genre is read from the activity's genre index at run time, not when the runnable was created.
   */
  public final void run()
  {
    String genre = TrackTagReader.genres[owner.owner.genreIndex];
    TrackTagReader.writeTags(path, title, artist, album, genre);
  }
}
