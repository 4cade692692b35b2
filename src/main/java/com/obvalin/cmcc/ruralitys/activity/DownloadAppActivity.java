/*
 * Downloads an update APK in a background task and then opens the system installer on the finished
 * file. The URL and version code come from the launching intent. A connectivity receiver records
 * whether a network is available; losing it cancels the download and shows a retry button.
 * Retrying starts a fresh task only if the last broadcast reported an available network. Leaving
 * the screen unregisters the receiver and cancels the task.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAppActivity extends BaseActivity implements OnClickListener
{
	private int mVersionCode = 0;
	private ProgressBar mProgressBar;
	private TextView mPromptTv;
	private Button mRestartBtn;
	private BroadcastReceiver mReceiver;

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private final static int NONE = 5;
	private final static int NETWORK_VALID = 6;
	private final static int NETWORK_INVALID = 7;
	/**
	 * Starts as NONE and is changed only by the receiver, so the retry button shows an error toast
	 * until a broadcast has reported an available network.
	 */
	private int mDownloadStatus = NONE;
	private String mDownloadUrl;
	private DownloadApkAsyncTask mAsyncTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadapp);

		initVie1w();

		// 添加监听器，判断网络状况的改变
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
				{
					connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					info = connectivityManager.getActiveNetworkInfo();
					// 网络可用，没有连接(有可能网络没连接，但是网络可用)
					if (info != null && info.isAvailable())
					{
						mDownloadStatus = NETWORK_VALID;
						// 获取网络类型
						int netType = info.getType();
						// WiFi
						if (netType == ConnectivityManager.TYPE_WIFI)
						{
						}
						// 手机网络
						else if (netType == ConnectivityManager.TYPE_MOBILE && "cmnet".equalsIgnoreCase(info.getExtraInfo()))
						{
						}
					}
					// 网络不可用
					else
					{
						// On network loss, the running task is cancelled, which ends its read
						// loop, and the retry button appears.
						mDownloadStatus = NETWORK_INVALID;
						mPromptTv.setText("网络异常，请查看网络是否正常连接");
						mRestartBtn.setVisibility(View.VISIBLE);
						if (mAsyncTask != null)
						{
							mAsyncTask.cancel(true);
						}
					}
				}
				else
				{
					mDownloadStatus = NONE;
				}
			}
		};
		registerReceiver(mReceiver, mFilter);

		// A missing versionCode gives 0, so the file is named ruralitys_0.apk.
		mDownloadUrl = getIntent().getStringExtra("downloadUrl");
		mVersionCode = getIntent().getIntExtra("versionCode", 0);
		mAsyncTask = new DownloadApkAsyncTask();
		mAsyncTask.execute(mDownloadUrl);
	}

	@Override
	protected void initView()
	{

	}

	/**
	 * Called directly from onCreate before the receiver is registered, so the views exist when the
	 * receiver or the task touches them.
	 */
	protected void initVie1w()
	{
		mPromptTv = (TextView) findViewById(R.id.tvNotification_downloadapp);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_downloadapp);
		mRestartBtn = (Button) findViewById(R.id.btnRestart_downloadapp);
		mRestartBtn.setVisibility(View.INVISIBLE);
		mRestartBtn.setOnClickListener(this);

		findViewById(R.id.tvBack_title).setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		setTitleTxt("版本更新");
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tvBack_title:
				finish();
				break;
			case R.id.btnRestart_downloadapp:
				if (mDownloadStatus == NETWORK_VALID)
				{
					// The old task is cancelled first, so two downloads never write to the same
					// file at once.
					if (mAsyncTask != null)
					{
						mAsyncTask.cancel(true);
						mAsyncTask = null;
					}
					mAsyncTask = new DownloadApkAsyncTask();
					mAsyncTask.execute(mDownloadUrl);
				}
				else
				{
					showShortToast(getResources().getString(R.string.net_work_error));
				}
				break;
			default:
				break;
		}
	}

	class DownloadApkAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		private static final String TAG = "DownloadApkAsyncTask";
		private static final int DOWNLOAD_OK = 0;
		private static final int DOWNLOAD_ERROR = 1;
		private static final int DOWNLOAD_CANCEL = 2;
		private File apkFile = null;
		private File updateDir = null;

		public DownloadApkAsyncTask()
		{

		}

		@Override
		protected Integer doInBackground(String... types)
		{
			try
			{
				URL url = new URL(types[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 15 s to connect and 15 s without data on a read; running past either throws, and
				// the task returns DOWNLOAD_ERROR.
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(15 * 1000);
				InputStream is = conn.getInputStream();
				int curSize = 0;
				// getContentLength returns -1 when the server sends no length, which the loop
				// below checks for.
				int totalSize = conn.getContentLength();

				// 手机外部存储状态
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// Uses external storage when it is mounted, and the app's own data directory
					// otherwise.
					updateDir = new File(Environment.getExternalStorageDirectory().getPath() + "/ruralitys/apk/");
				}
				else
				{
					updateDir = new File("/data/data/" + getPackageName() + "/apk/");
				}

				if (!updateDir.exists())
				{
					updateDir.mkdirs();
				}
				// The name depends on the version code, e.g. 12 gives ruralitys_12.apk; any file
				// left from an earlier attempt is deleted first.
				apkFile = new File(updateDir.getPath(), "ruralitys_" + mVersionCode + ".apk");
				if (apkFile.exists())
				{
					apkFile.delete();
				}

				// Opened first, so the file exists when its mode is set.
				FileOutputStream fos = new FileOutputStream(apkFile);
				try
				{
					// Sets the directory and file modes so the installer can read the file; if
					// this fails, the error is only logged and the download goes on.
					Runtime.getRuntime().exec("chmod 705 " + updateDir.getPath());
					Runtime.getRuntime().exec("chmod 604 " + apkFile.getPath());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				byte[] bytes = new byte[1024];
				int temp = 0;
				// A cancelled task stops reading, so a restarted download can run.
				while (!isCancelled() && (temp = is.read(bytes)) != -1)
				{
					fos.write(bytes, 0, temp);
					curSize = curSize + temp;
					// 服务器未返回文件长度时不更新进度
					if (totalSize > 0)
					{
						// Widened to long so curSize * 100 cannot overflow int on large files;
						// e.g. 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
						int progress = (int) ((long) curSize * 100 / totalSize);
						publishProgress(progress);
					}
				}

				is.close();
				fos.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure (bad URL, timeout, I/O) ends here, and onPostExecute shows the retry
				// button.
				return DOWNLOAD_ERROR;
			}
			// A cancelled task also reaches this line, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so no install starts.
			return DOWNLOAD_OK;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (mRestartBtn != null)
			{
				mRestartBtn.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			if (result == DOWNLOAD_OK)
			{
				mPromptTv.setText("下载完成");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the downloaded file through a file URI with the APK MIME type, then closes
				// this screen.
				intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()), "application/vnd.android.package-archive");
				startActivity(intent);
				finish();
			}
			else if (result == DOWNLOAD_ERROR)
			{
				mPromptTv.setText("下载失败");
				mRestartBtn.setVisibility(View.VISIBLE);
			}
			else if (result == DOWNLOAD_CANCEL)
			{
				mPromptTv.setText("下载取消");
				mRestartBtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
			// The bar and the text show the same percent.
			mProgressBar.setProgress(progress[0]);
			mPromptTv.setText("正在下载 " + progress[0] + "%");
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mReceiver != null)
		{
			// The receiver is unregistered so it stays registered only while the screen exists;
			// the running download is then cancelled.
			unregisterReceiver(mReceiver);
		}
		if (mAsyncTask != null)
		{
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
	}
}
