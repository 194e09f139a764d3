package app.ui;

/**
 * Plain holder for a gallery item's page link and image URL.
 */
public final class Photo {
	public String pageUrl;
	public String imageUrl;

	public Photo(String pageUrl, String imageUrl) {
		this.pageUrl = pageUrl;
		this.imageUrl = imageUrl;
	}
}
