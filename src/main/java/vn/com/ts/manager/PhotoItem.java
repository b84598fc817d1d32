package vn.com.ts.manager;

/**
 * Details of one album photo, shown by the info dialog.
 */
public class PhotoItem {
	private String photoPath, photoName, photoTime, photoSize, photoDimensions;

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoTime() {
		return photoTime;
	}

	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}

	public String getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(String photoSize) {
		this.photoSize = photoSize;
	}

	/** Null until the info dialog first reads them from the file. */
	public String getPhotoDimensions() {
		return photoDimensions;
	}

	public void setPhotoDimensions(String photoDimensions) {
		this.photoDimensions = photoDimensions;
	}
}
