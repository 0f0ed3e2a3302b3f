// Stands in for the Sina Weibo client library's status: one post as it was sent.
package weibo4android;

import java.io.File;

public class Status {

	private final String text;
	private final File image;
	private final double latitude;
	private final double longitude;

	Status(String text, File image, double latitude, double longitude) {
		this.text = text;
		this.image = image;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getText() {
		return text;
	}

	/** The uploaded picture, or null for a text-only post. */
	public File getImage() {
		return image;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
