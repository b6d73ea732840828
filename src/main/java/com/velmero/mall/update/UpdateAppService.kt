/*
 * Compares a server version record with the installed version code, then either prompts for an
 * update or hands control back through a listener, and downloads and opens files through
 * RxDownload after asking for storage permission. The constructor fixes the download type and
 * target folder. checkUpdateStatus or startDownload then drives the flow, and dialog buttons call
 * back into download, showNext or app exit. Values stored in SPUtils (last seen server version,
 * the ignore-this-version choice, the need-update flag) keep the user's choice across launches.
 * The context must be an activity, because dialogs and the permission request cast it.
 */
package com.velmero.mall.update

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.CompoundButton
import android.widget.Toast
import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.extension.getVersionCode
import com.velmero.mall.utils.AppManager
import com.velmero.mall.utils.MyUtils
import com.velmero.mall.utils.NetworkUtils
import com.velmero.mall.utils.SPUtils
import com.velmero.mall.views.base.BaseActivity
import com.velmero.mall.views.widgets.CustomDialogFragment
import com.velmero.mall.views.widgets.MyToast
import com.velmero.mall.views.widgets.loading.LoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import zlc.season.rxdownload2.RxDownload
import zlc.season.rxdownload2.entity.DownloadStatus

/**
 * @Description 检测更新APP、下载APP
 */
class UpdateAppService {
	private val url = System.getProperty("mall.server")?.let { it + "apk/app1.2.0.apk" } ?: "http://203.0.113.60:8083/app/static/app/app1.2.0.apk"
	private var defaultPath: String? = null
	private var saveName = ""
	private var mVersionName = ""
	private var downloadUrl = ""
	/**
	 * Picks the save folder, where the file name comes from, whether a progress dialog is shown
	 * and whether the file is installed at the end.
	 */
	private var downloadType = 0
	/**
	 * Only UPDATE_FLAG_FROM_SPLASH changes behaviour, in showNext.
	 */
	private var from = 0
	private var mListener: UpdateListener? = null
	var downloadDialog: CustomDialogFragment? = null
	private var mCheckVersionDisposable: Disposable? = null
	private var mDownloadDisposable: Disposable? = null
	private lateinit var mRxDownload: RxDownload
	private var mContext: Context? = null
	private var mLoadingDialog: LoadingDialog? = null
	
	companion object {
		var UPDATE_FORCE_TYPE = "2" //强制更新
			private set
		var UPDATE_NORMAL_TYPE = "1"  //弹窗提示更新
			private set
		
		//来源
		val UPDATE_FLAG_FROM_MAIN = 0 //主界面
		var UPDATE_FLAG_FROM_STATUS = 1 //通知栏
			private set
		var UPDATE_FLAG_FROM_SETTING = 2   //设置界面
			private set
		var UPDATE_FLAG_FROM_SPLASH = 3 //闪屏页面
			private set
		
		//下载类型
		var DOWNLOAD_TYPE_FILE = 100
			private set
		var DOWNLOAD_TYPE_IMAGE = 101
			private set
		var DOWNLOAD_TYPE_SELF_APK = 102
			private set
		var DOWNLOAD_TYPE__OTHER_APK = 103
			private set
		
	}
	
	/**
	 * showDialog fires whenever an update dialog is about to appear; showNext fires when the flow
	 * ends without a download, for example when the update is postponed or ignored.
	 */
	interface UpdateListener {
		fun showDialog()
		fun showNext()
	}
	
	/**
	 * Server version code cached when a new version was first seen or postponed; a null read
	 * becomes 0.
	 */
	private fun getLatestVersionCode(): Int {
		return SPUtils.getIntValue(SPUtils.LAST_VERSION) ?: 0
	}
	
	/*判断是否有网络*/
	private fun isNetworkActive(): Boolean {
		return NetworkUtils.getNetworkType(mContext) != 0
	}
	
	/**
	 * Self-update form: the URL is left empty because download builds it from the version name.
	 */
	constructor(context: Context, from: Int) {
		init(context, from, "", DOWNLOAD_TYPE_SELF_APK)
	}

    /**
     * Any other file type is reported as coming from the main screen.
     */
    constructor(context: Context, downloadUrl: String, downLoadType: Int) {
		init(context, UPDATE_FLAG_FROM_MAIN, downloadUrl, downLoadType)
	}
	
	private fun init(context: Context, from: Int, downloadUrl: String, downLoadType: Int) {
		this.from = from
		mContext = context
		this.downloadUrl = downloadUrl
		downloadType = downLoadType
		// A type outside these four leaves defaultPath null.
		if (downLoadType == DOWNLOAD_TYPE_SELF_APK || downLoadType == DOWNLOAD_TYPE__OTHER_APK || downLoadType == DOWNLOAD_TYPE_FILE) {
            //apk、文件类型的下载路径
            defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        } else if (downLoadType == DOWNLOAD_TYPE_IMAGE) {
            //图片下载路径
            defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/Camera"
        }
		mRxDownload = RxDownload.getInstance(context)
	}
	
	fun startDownload() {
		download(false)
	}
	
	@SuppressLint("CheckResult")
	private fun download(isForceUpdate: Boolean) {
		if (downloadType != DOWNLOAD_TYPE_SELF_APK) {
			val str = downloadUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
			saveName = str[str.size - 1]
		} else {
			// mVersionName is only set by showUpdateDialog, so calling startDownload before any
			// dialog gives "FlowerMall.apk".
			downloadUrl = MyUtils.getDownloadApkUrl(mContext, mVersionName)
			saveName = if (TextUtils.isEmpty(mVersionName)) "FlowerMall.apk" else "FlowerMall_$mVersionName.apk"
		}
		// Throws ClassCastException if the context is not a BaseActivity.
		val activity = mContext as BaseActivity<*, *>
		val o = RxPermissions(activity)
				.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.doOnNext { permission ->
					if (!permission) {
						showPermissionDialog(isForceUpdate)
						// Throwing here ends the stream with onError, so no download starts, and
						// the failure toast appears alongside the permission dialog.
						throw RuntimeException("no permission")
					} else {
						if (downloadType == DOWNLOAD_TYPE_SELF_APK) {
							showDownloadDialog(isForceUpdate)
						}
					}
				}
				.observeOn(Schedulers.io())
		// The download starts only after the permission emission passes doOnNext.
		o.compose(mRxDownload.transform(downloadUrl, saveName, defaultPath))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Observer<DownloadStatus> {
					override fun onComplete() {
						if (downloadType == DOWNLOAD_TYPE_SELF_APK || downloadType == DOWNLOAD_TYPE__OTHER_APK) {
                            installApk()
                        } else {
                            Toast.makeText(mContext, "下载文件成功", Toast.LENGTH_SHORT).show()
                        }
					}
					
					override fun onSubscribe(d: Disposable) {
						this@UpdateAppService.mDownloadDisposable = d
					}
					
					override fun onNext(value: DownloadStatus) {
						if (downloadType == DOWNLOAD_TYPE_SELF_APK) {
							val totalSize = (value.totalSize.toFloat())
                            // Whole percent, e.g. 3,000,000 of 12,000,000 bytes gives 25; 0 of 0
                            // gives NaN, which toInt turns into 0.
                            val i = ((value.downloadSize.toFloat() / totalSize) * 100).toInt()
                            downloadDialog?.updateProgress(i)
                        }
                    }
					
					override fun onError(e: Throwable) {
						Toast.makeText(mContext, "下载失败，请重新下载", Toast.LENGTH_SHORT).show()
					}
					
				})
    }
	
	/**
	 * 检测更新
	 * isShowLoadingDialog 为true时，已是最新版本会提示
	 */
	fun checkUpdateStatus(info: VersionResponse.Version, isShowLoadingDialog: Boolean) {
		// versionNo must parse as an integer, or this throws NumberFormatException.
		val serverVersion = info.versionNo.toInt()
		val currentVersion = if (mContext != null) mContext!!.getVersionCode() else 0
		val isForceUpdate = (info.isForceUpdate) == "1"
		val isShouldUpdate = SPUtils.getBoolean(SPUtils.SELECT_NEXT_UPDATE, false)!!
		// Example: installed 5, server 6, optional, cache 5. The first check caches 6 and shows
		// the dialog. Later checks see cache 6: the dialog reappears only if the version is not
		// ignored and the network type is 1; otherwise the listener's showNext runs.
		if (currentVersion < serverVersion) {
			if (!isForceUpdate) {
				if (getLatestVersionCode() != serverVersion) {
					initCacheVersion(serverVersion)
					showUpdateDialog(false, info)
				} else {
					if (!isShouldUpdate) {
						if (NetworkUtils.getNetworkType(mContext) == 1) {
							showUpdateDialog(false, info)
						} else {
							if (mListener != null) {
								mListener!!.showNext()
							}
						}
					} else {
						if (mListener != null) {
							mListener!!.showNext()
						}
					}
				}
			} else {
				showUpdateDialog(isForceUpdate, info)
			}
		} else {
			// Clears the need-update flag once the app is current.
			SPUtils.setValue(SPUtils.NEED_UPDATE, false)
			if (isShowLoadingDialog) {
				MyToast(mContext, "目前是最新版本").showToast()
			}
		}
	}
	
	/**
	 * 缓存最新服务器版本号
	 * @param serverVersion
	 */
	private fun initCacheVersion(serverVersion: Int?) {
		// A newly seen version resets the ignore choice, so ignoring an older version cannot hide
		// this one.
		SPUtils.setValue(SPUtils.SELECT_NEXT_UPDATE, false)
		SPUtils.setValue(SPUtils.LAST_VERSION, serverVersion ?: 0)
		SPUtils.setValue(SPUtils.NEED_UPDATE, true)
	}
	
	/**
	 * Only the splash screen source passes control on; other sources simply stay put.
	 */
	private fun showNext() {
		if (from == UPDATE_FLAG_FROM_SPLASH) {
			if (mListener != null) {
				mListener!!.showNext()
			}
		}
	}
	
	/**
	 * 显示下载窗口
	 */
	private fun showDownloadDialog(updateForce: Boolean) {
		val builder = CustomDialogFragment.Builder()
				.setTitle("正在下载中")
				.setShowProgress(true)
				.setPositiveButton("取消更新") {
					// Disposing stops the download stream. A forced update exits the app rather
					// than continuing on the old version.
					mDownloadDisposable?.dispose()
					if (updateForce) {
						mContext?.let { AppManager.AppExit(it) }
					} else {
						mListener?.showNext()
					}
				}
		
		downloadDialog = builder.create()
		// The cancel button is the only way out of this dialog.
		downloadDialog?.isCancelable = false
		downloadDialog?.show((mContext as AppCompatActivity).supportFragmentManager, "download")
	}
	
	fun showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = LoadingDialog(mContext)
		}
		mLoadingDialog?.show()
	}
	
	fun dismissLoadingDialog() {
		mLoadingDialog?.dismiss()
	}
	
	/**
	 * 显示有新版本
	 * isForceUpdate
	 * 强制更新时(取消 退出应用)
	 */
	fun showUpdateDialog(isForceUpdate: Boolean, info: VersionResponse.Version) {
		mListener?.showDialog()
		// Must be set before download runs, which builds the APK URL and file name from it.
		mVersionName = info.versionNo
		val cancelStr = if (isForceUpdate) "取消" else "稍后"
		val title = if (info.versionTitle.isNullOrBlank()) "发现新版本 V" + mVersionName else info.versionTitle
		val builder = CustomDialogFragment.Builder()
		builder.setTitle(title)
				.setMessage(info.versionContent ?: "")
				.setPositiveButton("立即") {
					download(isForceUpdate)
				}
		if(!isForceUpdate) {
			// Offered only for optional updates. The flag it writes is read by checkUpdateStatus
			// when the same version is already cached.
			builder.setCheckButton("忽略此版本", CompoundButton.OnCheckedChangeListener { tag, isChecked ->
	            SPUtils.setValue(SPUtils.SELECT_NEXT_UPDATE, isChecked)
	        })
        }
        builder.setNegativeButton(cancelStr) {
            if (isForceUpdate) {
                mContext?.let { AppManager.AppExit(it) }
            } else {
                // Caching the version sends later checks down the already-seen branch instead of
                // showing the dialog straight away.
                SPUtils.setValue(SPUtils.LAST_VERSION, info.versionNo.toInt())
                SPUtils.setValue(SPUtils.NEED_UPDATE, true)
                showNext()
            }
        }
		
		val fragment = builder.create()
		// Back and outside taps cannot dismiss a forced update.
		if (isForceUpdate) {
			fragment.isCancelable = false
		}
		fragment.show((mContext as AppCompatActivity).supportFragmentManager, "update")
	}
	
	/**
	 * 没有权限的提醒dialog
	 */
	private fun showPermissionDialog(isForceUpdate: Boolean) {
		val builder = CustomDialogFragment.Builder()
		builder.setTitle("权限设置")
				.setMessage("下载更新APP，需要您去设置里面打开此应用存储权限")
				.setPositiveButton("确定") {
					// Refusing storage permission on a forced update ends the app.
					if (isForceUpdate) {
						mContext?.let { AppManager.AppExit(it) }
					}
				}
		val fragment = builder.create()
		if (isForceUpdate) {
			fragment.isCancelable = false
		}
		fragment.show((mContext as AppCompatActivity).supportFragmentManager, "permission")
	}
	
	/**
	 * 安装更新
	 */
	private fun installApk() {
		val intent = Intent(Intent.ACTION_VIEW)
		if (downloadType == DOWNLOAD_TYPE_SELF_APK) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		}
		// From Android N a content URI from FileProvider is needed. The path is Downloads plus
		// saveName, which matches defaultPath for APK types set in init, and the authority must
		// match the manifest's provider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)  //添加这一句表示对目标应用临时授权该Uri所代表的文件
			val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			val file = File(externalStoragePublicDirectory, saveName);
			val apkUri: Uri? = mContext?.let { FileProvider.getUriForFile(it, "com.velmero.mall.fileprovider", file) } //通过FileProvider创建一个content类型的Uri(android 7.0需要这样的方法跨应用访问)
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			// Older versions take RxDownload's first recorded file for this name and folder.
			intent.setDataAndType(Uri.fromFile(mRxDownload.getRealFiles(saveName, defaultPath)[0]),
					"application/vnd.android.package-archive")
		}
		mContext?.startActivity(intent)
	}
	
	fun setmListener(mListener: UpdateListener) {
		this.mListener = mListener
	}
	
	/**
	 * Each disposable is disposed only if it is set and not yet disposed; mDownloadDisposable is
	 * set in onSubscribe when a download begins.
	 */
	fun onDispose() {
		if (mCheckVersionDisposable != null && !mCheckVersionDisposable!!.isDisposed) {
			mCheckVersionDisposable!!.dispose()
		}
		if (mDownloadDisposable != null && !mDownloadDisposable!!.isDisposed) {
			mDownloadDisposable!!.dispose()
		}
	}
	
}
