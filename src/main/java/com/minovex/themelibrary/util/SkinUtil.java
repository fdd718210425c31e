/*
 * Manages skins shipped as separate installed packages. The current skin's package name is kept in
 * the private "skin" SharedPreferences file. receiveSkinChangedEvent stores it from a broadcast
 * extra, and getCurrentSkin reads it back. Drawables and strings are read from a skin by building
 * a package context for it and passing its Resources, package name and resource name to
 * ResourceLoadUtil. Other helpers test whether a package is installed, launch it, and list
 * installed packages whose names share a prefix.
 */
package com.minovex.themelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * for skin
 */
public class SkinUtil {

	public static final String KEY_IS_OPEN_LOCKSCREEN = "isOpenLockScreen" ;
	// sp
	private final static String KEY_SP_FILE_NAME = "skin";
	private final static String KEY_CURRENT_SKIN = "currentSkin";
	public final static String RES_KEY_APP_NAME = "app_name";
	public final static String RES_KEY_IC_PREVIEW_GRID = "ic_skin_preview_grid";
	public static final String RES_KEY_MAIN_BACKGROUND = "bg_main";

	public static final int MINCODE_HOROSCOPE_WITH_CHANGE_LOCKSCEEN = 82;

	/** 在主包中，判断内置的相应的广播名称，广播需要接收对应的skinPackageName的参数 */
	public static final String PARAMS_KEY_ACTION_SUFFIX = "SKIN_CHANGED";
	/** 皮肤切换的广播参数传递对应的主包package名称，（bundle中） */
	public static final String PARAMS_KEY_MAIN_PKG_NAME = "mainPackageName";
	/** 皮肤切换的广播参数传递对应的皮肤package名称，（bundle中） */
	public static final String PARAMS_KEY_SKIN_PKG_NAME = "skinPackageName";

	/**
	 * 检查指定包名的应用是否已安装
	 * 
	 * @return
	 */
	public static boolean isInstalled(Context context, String pkgName) {

		PackageInfo packageInfo = null;
		try {
			// Flags 0 requests only basic info. A missing package throws, leaving packageInfo null
			// and the result false.
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo != null;
	}

	public static boolean startIfInstalled(Context context, String pkgName) {
		return startIfInstalled(context, pkgName, null);
	}

	public static boolean startIfInstalled(Context context, String pkgName, Bundle data) {
		boolean ok = false;
		if (isInstalled(context, pkgName)) {
			try {
				// A package with no launchable activity gives a null intent. The exception that
				// follows is caught, so the method returns false.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
				if (data != null) {
					intent.putExtras(data);
				}
				context.startActivity(intent);
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}

	/**
	 * 
	 * @param pkgName
	 *            设置当前skin
	 */
	public synchronized static void setCurrentSkin(Context context, String pkgName) {
		// Null or blank names are ignored, so the stored skin never becomes blank. A non-blank
		// name is stored untrimmed. commit writes synchronously, and the class-level lock orders
		// it against getCurrentSkin.
		if (pkgName != null && pkgName.trim().length() > 0) {
			SharedPreferences sp = context.getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE);
			sp.edit().putString(KEY_CURRENT_SKIN, pkgName).commit();
		}

	}

	/**
	 * @return 获取当前的skin
	 */
	public synchronized static String getCurrentSkin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_SP_FILE_NAME, Context.MODE_PRIVATE);
		// Null until a skin has ever been set.
		String pkgName = sp.getString(KEY_CURRENT_SKIN, null);
		return pkgName;
	}

	/**
	 * 通过资源名称，获取皮肤包中某个图片
	 * 
	 * @param context
	 * @param skinPkg
	 *            皮肤包的名称
	 * @param key
	 *            图片资源的名称
	 * @return
	 */
	public static Drawable getDrawableFromSkin(Context context, String skinPkg, String key) {

		return ResourceLoadUtil.getDrawable(getResources(context, skinPkg), skinPkg, key);
	}

	/**
	 * 通过资源名称，获取当前皮肤包中某个图片
	 * 
	 * @param context
	 * @param key
	 *            图片资源的名称
	 * @return
	 */
	public static Drawable getDrawableFromCurrentSkin(Context context, String key) {

		// If no skin is stored, a null package name flows into getResources, which then returns
		// null Resources.
		return getDrawableFromSkin(context, getCurrentSkin(context), key);
	}

	/**
	 * 获取皮肤包中某个id名称的字符串
	 * 
	 * @param context
	 * @param skinPkg
	 *            皮肤包的名称
	 * @param key
	 *            字符串的名称
	 * @return
	 */
	public static String getStringFromSkin(Context context, String skinPkg, String key) {

		return ResourceLoadUtil.getString(getResources(context, skinPkg), skinPkg, key);
	}

	/**
	 * 获取资源（字符串和图片）
	 * 
	 * @param context
	 * @param skinPkg
	 * @return
	 */
	private static Resources getResources(Context context, String skinPkg) {

		Resources themeResource = null;
		try {
			// CONTEXT_IGNORE_SECURITY allows loading another package's resources. Any failure,
			// such as a package that is not installed or a null name, returns null.
			themeResource = context.createPackageContext(skinPkg, Context.CONTEXT_IGNORE_SECURITY).getResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return themeResource;
	}

	/**
	 * 主包接收皮肤切换广播，设置新后的皮肤
	 * 
	 * @param context
	 * @param intent
	 */
	public static boolean receiveSkinChangedEvent(Context context, Intent intent) {

		boolean ok = false;
		if (intent != null) {
			// Returns true whenever the extra is present. Even a blank name counts, although
			// setCurrentSkin will not store it.
			String skinPkgName = intent.getStringExtra(SkinUtil.PARAMS_KEY_SKIN_PKG_NAME);
			if (skinPkgName != null) {
				SkinUtil.setCurrentSkin(context, skinPkgName);
				ok = true;
			}
		}

		return ok;
	}

	/**
	 * 通过主题主包前缀，获取安装的皮肤包列表
	 * 
	 * @param context
	 * @param skinPkgPrefix
	 * @return
	 */
	public static List<String> getInstalledSkinList(Context context, String skinPkgPrefix) {

		List<String> skinList = new ArrayList<String>();
		try {
			// Any exception returns the list collected so far. An empty prefix matches every
			// installed package.
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName.startsWith(skinPkgPrefix)) {
					skinList.add(packageInfo.packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skinList;
	}

}
