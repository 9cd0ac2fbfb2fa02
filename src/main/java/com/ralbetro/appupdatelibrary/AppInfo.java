package com.ralbetro.appupdatelibrary;

import android.graphics.drawable.Drawable;

import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.Random;

/**
 * In end-user mode the getters copy the file* fields over the older ones. localDrawable is
 * transient, so it is null after deserialization.
 */
public class AppInfo implements Serializable {

    // 服务器
    public static final int TYPE_SERVER = 0x110;

    // 本地
    public static final int TYPE_LOCAL = 0x111;

    /**
     * SOURCE retention means there is no runtime check, so setAppType and the constructor accept
     * any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType { }

    // region 服务器相关属性
    private int appID;

    // 应用名称
    private String appName = "";

    // 公司,名称标识
    private String companyName = "";

    // 包名
    private String packageName = "";

    // 版本号
    private int versionCode;

    // 版本名称
    private String versionName = "";

    // 大小
    private BigDecimal apkFileSize;

    // 应用图标
    // "/Common/img/msg.png"
    private String appLogoLink = "";

    // 安装包下载地址
    private String apkDownloadLink = "";

    // 应用介绍
    private String appIntroduction = "";

    // 更新日期
    private String updateDate = "";

    // 更新说明
    private String updateDescription = "";

    // 强制更新标识
    private int forceUpdating;
    // endregion

    // 应用优先级
    private int priority;

    // 本地应用图标
    private transient Drawable localDrawable;

    // 应用类型,是服务器的还是本地的
    private int appType = TYPE_SERVER;

    // 是否需要更新
    private boolean isNeedUpdate = false;

    // 数据是否变更
    private boolean isDataChange = false;

    // 是否为终端用户模式
    private boolean isEndUserModel = false;

    public AppInfo() {
        setAppPri();
    }

    public AppInfo(String appName, String packageName, int versionCode, String versionName, double fileSize,
                   Drawable drawable, @AppInfo.AppType int appType) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        this.apkFileSize = new BigDecimal(fileSize);
        this.localDrawable = drawable;
        this.appType = appType;
        setAppPri();
    }

    /**
     * 设置优先级
     */
    private void setAppPri() {
        // Each new instance gets a random priority from 0 to 99 inclusive.
        priority = new Random().nextInt(100);
    }

    /**
     * 设置最新版本信息
     */
    public void setNewVersionInfo(AppInfo newInfo) {
        if (newInfo == null) {
            return;
        }
        // Values are read through the getters, so a newInfo in end-user mode contributes its file*
        // values. Package name, update description, force flag, type and priority are not copied.
        setAppID(newInfo.getAppID());
        setAppName(newInfo.getAppName());
        setCompanyName(newInfo.getCompanyName());
        setVersionCode(newInfo.getVersionCode());
        setVersionName(newInfo.getVersionName());
        setApkFileSize(newInfo.getApkFileSize());
        setAppLogoLink(newInfo.getAppLogoLink());
        setApkDownloadLink(newInfo.getApkDownloadLink());
        setAppIntroduction(newInfo.getAppIntroduction());
        setUpdateDate(newInfo.getUpdateDate());
    }

    // region 外部设置属性
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setApkFileSize(BigDecimal apkFileSize) {
        this.apkFileSize = apkFileSize;
    }

    public void setAppLogoLink(String appLogoLink) {
        this.appLogoLink = appLogoLink;
    }

    public void setApkDownloadLink(String apkDownloadLink) {
        this.apkDownloadLink = apkDownloadLink;
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = appIntroduction;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public void setForceUpdating(int forceUpdating) {
        this.forceUpdating = forceUpdating;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public void setDataChange(boolean dataChange) {
        isDataChange = dataChange;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndUserModel(boolean endUserModel) {
        this.isEndUserModel = endUserModel;
    }


    /**
     * 设置fs地址
     *
     * @param mFileIpPort FS地址
     */
    public void setFileIpPort(String mFileIpPort) {
        // Must be non-null before getApkDownloadLink runs in end-user mode with a relative
        // fileUrl, because it is passed to String.contains.
        this.mFileIpPort = mFileIpPort;
    }


    // endregion

    // region 外部获取属性


    /**
     * 新版本需用字段
     **/
    private int fileId;
    private String fileName;
    private String filePackage;
    private String fileVersion;
    private String fileVersionName;
    private String fileUrl;
    private String mFileIpPort;
    private BigDecimal fileSize;
    private String fileDesc;
    private String createTime;
    private String fileUpdateDesc;
    private String updateTime;

    /**
     * 在获取外挂类的属性时，新版本一些数据要进行重新处理
     */

    public int getAppID() {
        // In end-user mode each getter overwrites the stored field with its file* counterpart,
        // even when that is null. The old value stays lost if the mode is later turned off.
        if (isEndUserModel) {
            appID = fileId;
        }
        return appID;
    }

    public String getAppName() {
        if (isEndUserModel) {
            appName = fileName;
        }
        return appName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPackageName() {
        if (isEndUserModel) {
            packageName = filePackage;
        }
        return packageName;
    }

    public int getVersionCode() {
        // A blank fileVersion keeps the old code. A non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        if (isEndUserModel && StringUtils.isNotBlank(fileVersion)) {
            versionCode = Integer.parseInt(fileVersion);
        }
        return versionCode;
    }

    public String getVersionName() {
        if (isEndUserModel) {
            versionName = fileVersionName;
        }
        return versionName;
    }

    public BigDecimal getApkFileSize() {
        if (isEndUserModel) {
            apkFileSize = fileSize;
        }
        return apkFileSize;
    }

    public String getAppLogoLink() {
        String baseLink = null;
        // 处理服务器返回图标地址
        if (appLogoLink == null || appLogoLink.isEmpty()) {
            return appLogoLink;
        }
        // Logo links ignore end-user mode. A relative link has the download base link prepended
        // and stored back. The contains check stops later calls from adding the prefix again, so
        // with base B, "/Common/img/msg.png" becomes B + "/Common/img/msg.png" only once.
        if (!(appLogoLink.startsWith("http://") || appLogoLink.startsWith("https://"))) {
            baseLink = UpdateInitializer.
                    getInstance().getDownloadBaseLink();

            if (!appLogoLink.contains(baseLink)) {
                appLogoLink = baseLink + appLogoLink;
            }
        }
        return appLogoLink;
    }

    public String getApkDownloadLink() {
        String baseLink = null;
        if (isEndUserModel) {
            // A blank fileUrl returns the previous link unchanged.
            if (StringUtils.isBlank(fileUrl)) {
                return apkDownloadLink;
            }
            if (fileUrl.startsWith("http://") || fileUrl.startsWith("https://")) {
                apkDownloadLink = fileUrl;
                return apkDownloadLink;
            }
            // fileUrl itself is rewritten with the prefix, so repeated calls do not add it twice.
            if (!fileUrl.contains( mFileIpPort)) {
                fileUrl =  mFileIpPort + fileUrl;
            }
            apkDownloadLink = fileUrl;
        } else {
            // 处理服务器返回下载地址
            if (apkDownloadLink == null || apkDownloadLink.isEmpty()) {
                return apkDownloadLink;
            }
            if (apkDownloadLink.startsWith("http://") || apkDownloadLink.startsWith("https://")) {
                return apkDownloadLink;
            }
            baseLink = UpdateInitializer.
                    getInstance().getDownloadBaseLink();
            if (!apkDownloadLink.contains(baseLink)) {
                apkDownloadLink = baseLink + apkDownloadLink;
            }
        }
        return apkDownloadLink;
    }

    public String getAppIntroduction() {
        if (isEndUserModel) {
            appIntroduction = fileDesc;
        }
        return appIntroduction;
    }

    public String getUpdateDate() {
        if (isEndUserModel) {
            // updateTime takes precedence. createTime is used only when updateTime is blank.
            updateDate = updateTime;
            if (StringUtils.isBlank(updateDate)) {
                updateDate = createTime;
            }
        }
        return updateDate;
    }

    public String getUpdateDescription() {
        if (isEndUserModel) {
            updateDescription = fileUpdateDesc;
        }
        return updateDescription;
    }

    public int getForceUpdating() {
        return forceUpdating;
    }

    public int getAppType() {
        return appType;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public boolean isDataChange() {
        return isDataChange;
    }

    public int getPriority() {
        return priority;
    }

    public Drawable getLocalDrawable() {
        return localDrawable;
    }
    // endregion

    @Override
    public String toString() {
        // Reads fields directly rather than through the getters. In end-user mode the older fields
        // therefore show only what earlier getter calls have copied.
        return "AppInfo{" +
                "appID=" + appID +
                ", appName='" + appName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", apkFileSize=" + apkFileSize +
                ", appLogoLink='" + appLogoLink + '\'' +
                ", apkDownloadLink='" + apkDownloadLink + '\'' +
                ", appIntroduction='" + appIntroduction + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", updateDescription='" + updateDescription + '\'' +
                ", forceUpdating=" + forceUpdating +
                ", priority=" + priority +
                ", localDrawable=" + localDrawable +
                ", appType=" + appType +
                ", isNeedUpdate=" + isNeedUpdate +
                ", isDataChange=" + isDataChange +
                ", fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePackage='" + filePackage + '\'' +
                ", fileVersion='" + fileVersion + '\'' +
                ", fileVersionName='" + fileVersionName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileDesc='" + fileDesc + '\'' +
                ", fileUpdateDesc='" + fileUpdateDesc + '\'' +
                '}';
    }
}
