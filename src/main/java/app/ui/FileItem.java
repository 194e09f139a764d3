package app.ui;

/**
 * One row of the storage browser: its name, an info line (entry count or size) and the type code
 * (0 file, 1 folder, 2 file of a known kind).
 */
public final class FileItem {
    public String title;
    public String subtitle;
    public String modified;
    public int type;

    /**
     * Leaves modified null and type 0, a plain file, until set.
     */
    public FileItem(String name, String info) {
        this.title = name;
        this.subtitle = info;
    }
}
