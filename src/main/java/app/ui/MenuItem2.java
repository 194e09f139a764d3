/*
 * Plain mutable holder that pairs a display name with a path.
 */
package app.ui;

public final class MenuItem2 {
    public String name;
    public String path;

    public MenuItem2() {
    }

    public MenuItem2(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
