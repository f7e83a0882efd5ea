/*
 * Resolves the app's directory tree. The root is a fixed folder on external storage when it is
 * mounted writable, and the internal cache directory otherwise. cache, files, emoji and tmp sit
 * beneath the root, with share and crop beneath tmp. Each getter tries to create missing
 * directories on every call and returns the path without checking whether creation succeeded.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils
{

	public static File getShareDir(Context context)
	{
		File shareDir = new File(getTmpDir(context), "share");
		if (!shareDir.exists() || shareDir.isFile())
		{
			shareDir.mkdirs();
		}
		return shareDir;
	}

	public static File getCacheDir(Context context)
	{
		File cacheDir = new File(getAppDir(context), "cache");
		if (!cacheDir.exists() || cacheDir.isFile())
		{
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	public static File getAppDir(Context context)
	{
		File dir = null;
		// Passing true accepts only a read-write mount, so a read-only card falls back to the
		// internal cache.
		if (isStorageAvailable(true))
		{
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleapp/sampleapp");
			if (!dir.exists() || dir.isFile())
			{
				dir.mkdirs();
			}
		}
		else
		{
			dir = context.getCacheDir();
		}
		return dir;
	}

	public static File getFilesDir(Context context)
	{
		File filesDir = new File(getAppDir(context), "files");
		if (!filesDir.exists() || filesDir.isFile())
		{
			filesDir.mkdirs();
		}
		return filesDir;
	}

	public static File getCropDir(Context context)
	{
		File shareDir = new File(getTmpDir(context), "crop");
		if (!shareDir.exists() || shareDir.isFile())
		{
			shareDir.mkdirs();
		}
		return shareDir;
	}

	public static File getEmojiDir(Context context)
	{
		File shareDir = new File(getAppDir(context), "emoji");
		if (!shareDir.exists() || shareDir.isFile())
		{
			shareDir.mkdirs();
		}
		return shareDir;
	}

	public static File getTmpDir(Context context)
	{
		File tmpDir = new File(getAppDir(context), "tmp");
		if (!tmpDir.exists() || tmpDir.isFile())
		{
			tmpDir.mkdirs();
		}
		return tmpDir;
	}

	public static boolean isStorageAvailable(boolean writable)
	{
		final String state = Environment.getExternalStorageState();
		// With writable false, a read-only mount also counts as available.
		boolean isMounted = Environment.MEDIA_MOUNTED.equals(state);
		boolean isReadOnly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		if (isMounted)
		{
			return true;
		}
		else if (!writable && isReadOnly)
		{
			return true;
		}
		return false;
	}

	public static File getPhotoDir()
	{
		File extStorageDir = Environment.getExternalStorageDirectory();
		File dir;

		// Prefers an existing Photo folder, then DCIM. Otherwise it creates Photo with mkdir, one
		// level deep.
		dir = new File(extStorageDir, "Photo");
		if (dir.exists() && dir.isDirectory())
		{
			return dir;
		}

		File dcimDir = new File(extStorageDir, "DCIM");
		if (dcimDir.exists() && dcimDir.isDirectory())
		{
			return dcimDir;
		}

		if (!dir.exists() || !dir.isDirectory())
		{
			dir.mkdir();
		}

		return dir;
	}

	public static void deleteRecursively(File newPath)
	{
		// Depth-first: children are removed before their directory, since a non-empty directory
		// cannot be deleted. A missing path does nothing.
		if (newPath.exists())
		{
			File[] files = newPath.listFiles(); // 取得目录中所有的文件
			if (files != null)
			{
				for (File file : files)
				{
					if (file.isDirectory())
					{
						deleteRecursively(file); // 递归删除所有文件
						file.delete();
					}
					else if (file.isFile())
					{
						file.delete();
					}
				}
			}
			newPath.delete();
		}
	}
}
