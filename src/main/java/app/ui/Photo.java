package app.ui;

/**
 * Plain holder for two strings.
 */
public final class Photo {
	public String first;
	public String second;

	public Photo(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
