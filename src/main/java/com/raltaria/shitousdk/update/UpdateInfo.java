/*
 * Holds one update check result as filled by UpdateInfoReader. UpdateChecker compares vercode and
 * osver, and AppUtils.getApkPath builds the local file name from durl, packetName and vername and
 * checks the file against md5. Fields that are never set keep the Java defaults of zero or null.
 */
package com.raltaria.shitousdk.update;

/**
 * 更新信息
 */
public final class UpdateInfo {

	private int code; 	//结果代码
	private String message; 
	/**
	 * Compared with the installed version code; only a strictly larger value counts as an upgrade.
	 */
	private long vercode; //版本号
	/**
	 * Its last four characters become the extension of the local file, so it must be at least four
	 * characters long.
	 */
	private String durl; //apk下载地址
	private String vername; //版本名称
	/**
	 * Matched case-sensitively against the uppercase hex digest from AppUtils.getFileMd5, so a
	 * digest sent in lowercase fails the check unless it contains no letters.
	 */
	private String md5;   //md5
	private long size; //总字节数
	private int id;   //游戏id
	private String packetName; //游戏包名
	/**
	 * Minimum SDK level; the update applies only when this is at most Build.VERSION.SDK_INT.
	 */
	private int osver; //os版本
	private int model; //强制升级
	
	public UpdateInfo(){}

	public final int getModel() {
		return model;
	}

	public final void setModel(int model) {
		this.model = model;
	}
	
	
	public final void setVercode(long vercode) {
		this.vercode = vercode;
	}

	public final void setPacketName(String packetName) {
		this.packetName = packetName;
	}

	public final String getPacketName() {
		return packetName;
	}
	
	

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setDurl(String durl) {
		this.durl = durl;
	}

	public final String getDurl() {
		return durl;
	}

	public final void setOsver(int osver) {
		this.osver = osver;
	}

	public final void setVername(String vername) {
		this.vername = vername;
	}

	public final long getVercode() {
		return vercode;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final String getVername() {
		return vername;
	}

	public final String getMd5() {
		return md5;
	}

	public final int getOsver() {
		return osver;
	}
	
	
	
}
