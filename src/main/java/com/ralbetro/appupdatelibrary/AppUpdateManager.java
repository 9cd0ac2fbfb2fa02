/*
 * Checks whether a newer build of the app exists and drives the update dialog for one activity.
 * The constructor gives the downloader its apks folder and the tasks stored by DownloadManager
 * before any query runs. A query either starts a background task with the package name, which gets
 * this object as its listener, or passes a ready info straight to queryInfo. queryInfo runs the
 * version check, removes a stored download of an older build and shows or refreshes a single
 * dialog. Dismissing the dialog clears it, so the next result builds a new one.
 */
package com.ralbetro.appupdatelibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ralbetro.appupdatelibrary.interfaces.OnAppUpdateListener;
import com.ralbetro.appupdatelibrary.interfaces.QueryAppInfoListener;
import com.ralbetro.appupdatelibrary.okhttp.db.DownloadManager;
import com.ralbetro.appupdatelibrary.server.OkHttpDownload;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;

/**
 * [获取app更新信息]
 */
public class AppUpdateManager implements DialogInterface.OnDismissListener, UpdateAppDialogForOld.OnDialogClickListener, UpdateAppDialogForOld.OnForceCancelUpdateListener,
		QueryAppInfoListener<AppInfoForOld> {
	private OnAppUpdateListener mListener;
	private QueryAppInfoTask mAppInfoTask;
	private Activity mActivity;
	private UpdateAppDialogForOld mAppDialog;
	private OkHttpDownload mOkHttpDownload;
	/**
	 * When this is false, queryInfo still reports to the listener and prunes stale downloads, but
	 * it shows no dialog.
	 */
	private boolean mNeedShowDialog = true;

	public AppUpdateManager(Activity activity, OnAppUpdateListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		this.mOkHttpDownload = OkHttpDownload.getInstance();
		this.mOkHttpDownload.setFolder(PackageUtils.getLaisonProjectPath(activity, "apks"));
		this.mOkHttpDownload.restore(DownloadManager.getInstance().getAll());
	}

	/**
	 * [在服务器根据包名查询，判断是否需要更新]
	 */
	public void queryAppInfoFromServer() {
		// Passing null takes the path that looks up the app by its package name.
		queryAppInfoFromServer(null);
	}

	/**
	 * 是否需要在当前就弹出dialog
	 *
	 * @param need
	 */
	public void setNeedShowDialog(boolean need) {
		this.mNeedShowDialog = need;
	}

	/**
	 * [在服务器查询，判断是否需要更新]
	 */
	public void queryAppInfoFromServer(AppInfoForOld old) {
		if (old == null) {
			String packageName = PackageUtils.getAppPackageName(mActivity);
			// Without a package name nothing runs and the listener is never called.
			if (packageName != null && !packageName.isEmpty()) {
				//如果有当前已经存在的task，需要先停止
				finishedQuery();
				// finishedQuery always leaves mAppInfoTask null, so a fresh task is built here
				// every time; an AsyncTask instance can only be executed once.
				if (mAppInfoTask == null) {
					mAppInfoTask = new QueryAppInfoTask(this);
				}
				mAppInfoTask.execute(packageName);
			}
		} else {
			// A caller-supplied info skips the network and is handled as if it were the query
			// result.
			queryInfo(old);
		}
	}

	/**
	 * [停止从网络获取app信息的任务]
	 */
	public void finishedQuery() {
		if (mAppInfoTask != null) {
			// Only a running task that is not yet cancelled gets cancelled with interruption; a
			// pending or finished one is simply dropped.
			if (!mAppInfoTask.isCancelled() && mAppInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				mAppInfoTask.cancel(true);
			}
			mAppInfoTask = null;
		}
	}

	/**
	 * [开始查询更新]
	 */
	@Override
	public void startQuery() {
		mListener.startCheckUpdate();
	}

	/**
	 * [查询结果]
	 *
	 * @param info
	 */
	@Override
	public void queryInfo(final AppInfoForOld info) {
		// The finish is reported before the outcome, and this also happens on failure.
		mListener.checkUpdateFinished();
		// A null info means the query failed.
		if (info == null) {
			mListener.checkUpdateError(getStr(R.string.QueryAppInfoError));
		} else {
			if (CalculateUtils.checkNeedUpdate(mActivity, info)) {
				mListener.showAppNeedUpdate(true);
				// This runs even when no dialog follows, so a stored download of an older build is
				// cleared as soon as an update is known.
				restoreDBInfo(info);
				if (mNeedShowDialog) {
					// One dialog is reused across results; an open dialog receives the new info
					// instead of a second window appearing.
					if (mAppDialog == null) {
						mAppDialog = new UpdateAppDialogForOld(mActivity
								, DisplayUtil.getWidth(mActivity), info)
								.setDismiss(this)
								.setCanCancel(false)
								.setForceCancelListener(this)
								.setOnClickBottomListener(this);
					} else {
						mAppDialog.setAppUpdateInfo(info);
					}
					if (!mAppDialog.isShowing()) {
						mAppDialog.show();
					}
				}
			} else {
				mListener.showAppNeedUpdate(false);
				mListener.checkUpdateError(getStr(R.string.CurrentIsLatestVersion));
			}
		}
	}

	/**
	 * [如果原来有版本信息，判断是否是旧版本的数据，如果是旧版本数据，需要删除已经下载的任务]
	 *
	 * @param info
	 */
	private void restoreDBInfo(AppInfoForOld info) {
		String apkDownloadLink = info.getApkDownloadLink();
		// Tasks are looked up by download link, so only a stored task with the same link is
		// compared.
		if (mOkHttpDownload.hasTask(apkDownloadLink)) {
			DownloadTask task = mOkHttpDownload.getTask(apkDownloadLink);
			// extra1 holds the info kept with that task; the cast expects an AppInfoForOld.
			AppInfoForOld oldInfo = (AppInfoForOld) task.progress.extra1;
			if (oldInfo != null) {
				int currentCode = info.getVersionCode();
				int oldCode = oldInfo.getVersionCode();
				if (currentCode > oldCode) {
					task.remove(true);
				}
			}
		}
	}

	/**
	 * [销毁dialog]
	 */
	private void closeDialog() {
		if (mAppDialog != null) {
			if (mAppDialog.isShowing()) {
				mAppDialog.dismiss();
			}
			// Nulling the field makes the next queryInfo build a new dialog.
			mAppDialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		closeDialog();
	}

	@Override
	public void onClick(boolean isUpdate) {
	}

	private String getStr(int id) {
		return mActivity.getResources().getString(id);
	}

	@Override
	public void onForceCancelUpdate(boolean isClose) {
		// The force-cancel event and its isClose flag are forwarded unchanged to the listener.
		this.mListener.finishedDialog(isClose);
	}
}
