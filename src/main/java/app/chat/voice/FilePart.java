package app.chat.voice;

import java.io.InputStream;

/**
 * The file post part.
 */
public class FilePart {
	/**
	 * The data in the part
	 */
	public InputStream stream;
	/**
	 * The content type of this part
	 */
	public String contentType = "application/octet-stream";

	/**
	 * Constructor.
	 * @param partName the name of the part (not stored)
	 * @param stream the data in the part
	 * @param fileName the name of the file (not stored)
	 * @param contentType the content type of this part
	 */
	public FilePart(String partName, InputStream stream, String fileName, String contentType) {
		// Only the stream and content type are kept. The passed content type replaces the default,
		// even when null.
		this.stream = stream;
		this.contentType = contentType;
	}
}
