/*
 * Holds the update details of one app release as a serializable bean. It covers the release text,
 * the server id, the version name and code, the file size, the logo and download links and a
 * force-update flag, each read and written through its own getter and setter. Priority works
 * differently: the constructor draws it at random and it has no setter, so it stays fixed for the
 * life of the object.
 */
package com.ralbetro.appupdatelibrary;

import java.io.Serializable;
import java.util.Random;

/**
 * Serializable lets a whole instance be stored with other data; the update manager reads one back
 * from a download task's progress record to compare version codes.
 */
public class AppInfoForOld implements Serializable {
	//更新说明
	private String appintroduction;
	private String updatedescription;
	//服务器数据库标记的唯一id
	private int apkid;
	private String appname;
	/**
	 * 公司名称
	 */
	private String companyname;
	/**
	 * 项目名称
	 */
	private String projectname;
	/**
	 * 更新日期
	 */
	private String updatedate;
	/**
	 * 版本名字
	 */
	private String versionname;
	/**
	 * 内部版本号
	 */
	private int versioncode;
	/**
	 * apk文件大小
	 */
	private double apkfilesize;
	/**
	 * 应用logo下载地址
	 */
	private String applogolink;
	/**
	 * apk下载地址
	 */
	private String apkdownloadlink;
	/**
	 * 是否强制更新0，不强制更新，1，强制更新
	 */
	private int forceupdating;
	/*当前APP的优先级*/
	private int priority;

	/**
	 * Each construction runs setAppPri, so two instances built from the same server data still get
	 * independent priorities.
	 */
	public AppInfoForOld() {
		this.setAppPri();
	}

	private void setAppPri() {
		// nextInt(100) yields a value from 0 to 99 inclusive. Java deserialization does not run
		// this class's constructor, so a restored instance keeps its stored priority instead of
		// drawing a new one.
		this.priority = new Random().nextInt(100);
	}

	public String getAppintroDuction() {
		return this.appintroduction;
	}

	public void setAppintroDuction(String appintroduction) {
		this.appintroduction = appintroduction;
	}

	public String getUpdateDescription() {
		return this.updatedescription;
	}

	public void setUpdateDescription(String updatedescription) {
		this.updatedescription = updatedescription;
	}

	public int getApkId() {
		return this.apkid;
	}

	public void setApkId(int apkid) {
		this.apkid = apkid;
	}

	public String getAppName() {
		return this.appname;
	}

	public void setAppName(String appname) {
		this.appname = appname;
	}

	public String getCompanyName() {
		return this.companyname;
	}

	public void setCompanyName(String companyname) {
		this.companyname = companyname;
	}

	public String getProjectName() {
		return this.projectname;
	}

	public void setProjectName(String projectname) {
		this.projectname = projectname;
	}

	public String getUpdateDate() {
		return this.updatedate;
	}

	public void setUpdateDate(String updatedate) {
		this.updatedate = updatedate;
	}

	public String getVersionName() {
		return this.versionname;
	}

	public void setVersionName(String versionname) {
		this.versionname = versionname;
	}

	/**
	 * The update manager compares this as a plain int. Example: new server data with code 12
	 * against a stored task's info with code 11 makes that task stale, while code 12 against 12
	 * does not.
	 */
	public int getVersionCode() {
		return this.versioncode;
	}

	public void setVersionCode(int versioncode) {
		this.versioncode = versioncode;
	}

	public double getApkFileSize() {
		return this.apkfilesize;
	}

	public void setApkFileSize(double apkfilesize) {
		this.apkfilesize = apkfilesize;
	}

	public String getAppLogoLink() {
		return this.applogolink;
	}

	public void setAppLogoLink(String applogolink) {
		this.applogolink = applogolink;
	}

	public String getApkDownloadLink() {
		return this.apkdownloadlink;
	}

	public void setApkDownloadLink(String apkdownloadlink) {
		this.apkdownloadlink = apkdownloadlink;
	}

	public int getForceUpdating() {
		return this.forceupdating;
	}

	public void setForceUpdating(int forceupdating) {
		this.forceupdating = forceupdating;
	}

	/**
	 * This is read-only; the value comes only from setAppPri during construction.
	 */
	public int getPriority() {
		return this.priority;
	}

	@Override
	public String toString() {
		// Every field is listed, priority included; unset strings print as null and unset numbers
		// as zero.
		return "AppInfoForOld{" +
				"appintroduction='" + appintroduction + '\'' +
				", updatedescription='" + updatedescription + '\'' +
				", apkid=" + apkid +
				", appname='" + appname + '\'' +
				", companyname='" + companyname + '\'' +
				", projectname='" + projectname + '\'' +
				", updatedate='" + updatedate + '\'' +
				", versionname='" + versionname + '\'' +
				", versioncode=" + versioncode +
				", apkfilesize=" + apkfilesize +
				", applogolink='" + applogolink + '\'' +
				", apkdownloadlink='" + apkdownloadlink + '\'' +
				", forceupdating=" + forceupdating +
				", priority=" + priority +
				'}';
	}
}
