/*
 * Mutable holder for one list row; the three-argument constructor sets label, value and hint,
 * leaving title, subtitle, index and selected at their defaults.
 */
package app.ui;

public final class ListEntry {
    public String subtitle;
    public String hint;
    public String value;
    public String title;
    public String label;
    public int index;
    public boolean selected;

    public ListEntry() {
    }

    public ListEntry(String label, String value, String hint) {
        this.label = label;
        this.value = value;
        this.hint = hint;
    }
}
