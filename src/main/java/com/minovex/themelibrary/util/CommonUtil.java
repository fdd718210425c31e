package com.minovex.themelibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * jumpUrl 直接跳转，输入可以直接是uri
 */
public class CommonUtil {

	/**
	 * 安卓应用市场的包名
	 */
	public static final String MARKET_PKG = "com.android.vending";

	/**
	 * 直接跳转
	 * 
	 * 传入的url如果为market开头，则调用软件市场直接打开
	 * 传入的url如果为http或者https开头，则传递给手机浏览器进行打开
	 * 
	 */
	public static void jumpUrl(Context context, String url) {
		if (url != null) {
			if (url.startsWith("market://")) {
				// Passes androidOnly=true and newtask=false, so the caller's context must be able
				// to start an activity without FLAG_ACTIVITY_NEW_TASK.
				searchMarket(context, url, true);
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				startBroswer(context, url);
			}
		}
	}

	/**
	 * 在手机中搜索指定市场可以打开的指定跳转
	 * 
	 */
	public static boolean searchMarket(Context ctx, String query, boolean androidOnly) {
		return searchMarket(ctx, query, androidOnly, false);
	}

	/**
	 * Returns true unless no activity can handle the intent. With androidOnly, only the Play Store
	 * package may resolve it, so a device without that package gets a toast and false.
	 */
	public static boolean searchMarket(Context ctx, String query, boolean androidOnly, boolean newtask) {
		boolean result = true;

		Uri uri = Uri.parse(query);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);

		if (newtask) {
			// Android requires this flag when ctx is not an Activity, such as an application or
			// service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		if (androidOnly) {
			intent.setPackage(MARKET_PKG);
		}

		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Uses the application context so the toast does not depend on the caller's window.
			Toast.makeText(ctx.getApplicationContext(), "Google Play Store is not available now.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 使用浏览器访问地址
	 * @param context
	 * @param url
	 */
	public static void startBroswer(Context context, String url) {
		if (url != null) {
			// Catches every exception, so the caller gets no sign of failure: the method returns
			// nothing and only prints the stack trace.
			try {
				Intent intent = new Intent();  
				intent.setAction("android.intent.action.VIEW");  
				Uri contentUrl = Uri.parse(url);
				intent.setData(contentUrl);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * fragment不为空，且为已添加的状态，且activity 非空
	 * @param reference
	 * @return
	 */
	public static boolean fragmentIsAlive(Fragment reference)
	{
		// All three checks are needed before touching the fragment's activity. isAdded alone still
		// allows getActivity to be null during teardown.
		return reference != null && reference.isAdded() && reference.getActivity() != null;
	}

	
	/**
	 * get activity from view
	 * @param v
	 * @return
	 */
	public static Activity getActivityFromView(View v) {
		Activity activity = null;

		// Handles a view whose context is the Activity itself, or a single ContextWrapper around
		// it. Deeper wrapping yields null.
		if (v.getContext() instanceof Activity) {
			activity = (Activity) v.getContext();
		} else {
			if (((ContextWrapper) v.getContext()).getBaseContext() instanceof Activity) {
				activity = (Activity) ((ContextWrapper) v.getContext()).getBaseContext();
			}
		}

		return activity;
	}


	/**
	 * 检查app包名是否安装，根据包名判定。
	 * 
	 * @param pkgName
	 * @return true 安装
	 */
	public static boolean isAppInstalled(Context ctx, String pkgName) {

		boolean flag = false;
		// Null or empty names return false without querying the PackageManager.
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		} else {
			PackageManager packageManager = ctx.getPackageManager();
			try {
				ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
				// Installed means the lookup succeeded and reported the same package name. A
				// NameNotFoundException leaves flag false.
				if (!TextUtils.isEmpty(ai.packageName) && ai.packageName.equals(pkgName)) {
					flag = true;
				}

			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return flag;

	}
	
	/**
	 * 获取指定包名的包的版本号
	 * @param ctx
	 * @param pkgName
	 * @return
	 */
	public static int getAppVersinCode(Context ctx, String pkgName) {
		// Returns 0 when the package is not installed, since the exception is swallowed.
		int versionCode = 0;
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo info;
		try {
			info = packageManager.getPackageInfo(pkgName, 0);
			if (info != null) {
				versionCode = info.versionCode;
			}

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
}
