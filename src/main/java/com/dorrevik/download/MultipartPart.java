/*
 * Holds one part of a multipart body: a field name, a file name, a content type that defaults to
 * application/octet-stream, and content given either as a byte array or as a File. Both
 * constructors are private, and a null content type keeps the default. A part built from a File
 * opens a FileInputStream at once, which getStream returns; the byte-array form leaves both stream
 * and file null.
 */
package com.dorrevik.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class MultipartPart {
	private String name;
	private String fileName;
	private InputStream stream;
	private String contentType = "application/octet-stream";
	private byte[] bytes;
	private File file;

	private MultipartPart(String name, byte[] file, String fileName,
			String contentType) {
		this.name = name;
		this.fileName = fileName;
		this.bytes = file;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	private MultipartPart(String name, File file, String fileName,
			String contentType) {
		this.name = name;
		this.fileName = fileName;
		this.file = file;
		// The file is opened as soon as the part is built; if it is missing or unreadable,
		// an IllegalArgumentException is thrown.
		try {
			// This class never closes the stream, so whoever reads it through getStream must close
			// it.
			this.stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("Cannot open file for part: " + file, e);
		}
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	/**
	 * Null for a part built from a File.
	 */
	private byte[] getBytes() {
		return bytes;
	}

	/**
	 * Null for a part built from bytes.
	 */
	public final File getFile() {
		return file;
	}

	public final InputStream getStream() {
		return stream;
	}

	public final String getName() {
		return name;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getContentType() {
		return contentType;
	}

	private void setName(String name) {
		this.name = name;
	}

	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
