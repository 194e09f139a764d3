package uk.hebe3;

/**
 * Limits a library list to one group: its type (5: a directory), the names of its path and the
 * object it stands for (for a directory, the File).
 */
public class Limiter {
    public final int type;
    public final String[] names;
    public final Object data;

    /**
     * The fields are set once. The names array is held as given.
     */
    public Limiter(int type, String[] names, Object data) {
        this.type = type;
        this.names = names;
        this.data = data;
    }
}
