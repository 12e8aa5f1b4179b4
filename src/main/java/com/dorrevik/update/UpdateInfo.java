/*
 * Gson-mapped model of an update response, with each field bound to a JSON key by @SerializedName.
 * Only the getters, setUrl and setForced are public, so apart from the URL and the force flag the
 * values come from deserialization.
 */
package com.dorrevik.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
	public static final long DEFAULT_TIMEOUT = 2000;

	/**
	 * Taken from the "update" key; like the other fields, it stays at its default (0 here) when
	 * the key is missing from the JSON.
	 */
	@SerializedName("update")
	private int updateFlag;

	@SerializedName("force")
	private int force;

	@SerializedName("url")
	private String url;

	/**
	 * The MD5 strings are returned exactly as parsed; nothing here checks their format.
	 */
	@SerializedName("file_md5")
	private String fileMd5;

	@SerializedName("file_size")
	private long fileSize;

	@SerializedName("sign_md5")
	private String signMd5;

	@SerializedName("msg_code")
	private long msgCode;

	@SerializedName("msg_desc")
	private String msgDesc;

	private void setMsgDesc(String msgDesc) {
		this.msgDesc = msgDesc;
	}

	private String getMsgDesc() {
		return msgDesc;
	}

	private void setMsgCode(long msgCode) {
		this.msgCode = msgCode;
	}

	private void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	private void setSignMd5(String signMd5) {
		this.signMd5 = signMd5;
	}

	private void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	private void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final long getMsgCode() {
		return msgCode;
	}

	public final int getForce() {
		return force;
	}

	/**
	 * Sets force to 1 whatever was deserialized; no public method sets it back.
	 */
	public final void setForced() {
		this.force = 1;
	}

	public final int getUpdateFlag() {
		return updateFlag;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getFileMd5() {
		return fileMd5;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final String getSignMd5() {
		return signMd5;
	}
}
