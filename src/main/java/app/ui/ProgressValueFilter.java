/*
 * A ProgressCheck for a FilterOwner that accepts every value passed to it, so it rejects nothing.
 */
package app.ui;

final class ProgressValueFilter implements FileHandler.ProgressCheck {
    private FilterOwner owner;

    ProgressValueFilter(FilterOwner owner) {
        super();
        this.owner = owner;
    }

    public final boolean accept(double value) {
        return true;
    }
}
