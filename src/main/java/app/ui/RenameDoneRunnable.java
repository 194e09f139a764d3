package app.ui;

final class RenameDoneRunnable implements Runnable
{
  private final String email;
  private final String path;
  private final String name;
  private RenameDialogListener owner;
  private final String phone;

  RenameDoneRunnable(RenameDialogListener listener, String path, String artist, String album, String title)
  {
    owner = listener;
    this.path = path;
    name = artist;
    phone = album;
    email = title;
  }

  /**
   * The genre is read from the activity's index at run time, not when the runnable was created.
   */
  public final void run()
  {
    ResultActivity activity = owner.owner;
    String value =  TrackTagReader.genres[owner.owner.index];
    TrackTagReader.writeTags(path, name, phone, email, value);
  }
}
