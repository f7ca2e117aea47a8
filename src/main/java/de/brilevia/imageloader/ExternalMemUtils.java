/*
 * Checks the external storage mount state before touching files, reports free space under 50 MB as
 * low, and deletes directory trees on a background thread.
 */
package de.brilevia.imageloader;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ExternalMemUtils
{

	private static final float LOW_MEM_SIZE_MB = 50;
	private static final float SIZE_MB = 1024 * 1024;
	private static final float SIZE_KB = 1024 ;
	
	
	/**
	 * Returns the length, or 0 when storage is unreadable or the file is absent, so an empty file
	 * and a missing one both give 0.
	 */
	public static long isFileExist(File fn){
		
		if(ExternalMemUtils.isExternalStorageReadable() && fn.exists())
			return fn.length();
		return 0;
	}
	
	public static File getFileFromDisk(File fn){
		
		if(ExternalMemUtils.isExternalStorageReadable() && fn.exists())
			return fn;
		return null;
	}
	
	/**
	 * If StatFs throws, the byte count is -1, which is about -0.00000095 MB and therefore counts
	 * as low memory.
	 */
	public static boolean isLowMemory(){
		if(ExternalMemUtils.isExternalStorageReadable() 
			&& getExternalAvailableSpaceInMB() < LOW_MEM_SIZE_MB		){
			return true;
		}
		return false;
	}
	
	public static boolean isExternalStorageWritable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			return true;
		}
		return false;
	}

	public static boolean deleteDir(final File dir)
	{
		boolean isDir = dir != null && dir.isDirectory();
		// Returns at once with whether dir was a directory, not whether the deletion worked. A
		// failed child ends the loop and leaves dir non-empty, so its own delete then fails.
		Thread trh = new Thread(new Runnable()
		{
			public void run()
			{
				if (dir != null && dir.isDirectory())
				{
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++)
					{
						boolean success = deleteRecursive(new File(dir, children[i]));
						if (!success)
						{
							break;
						}
					}
					dir.delete();
				}
			}
		});
		trh.start();
		return isDir;
	}

	/**
	 * Deletes children first because File.delete removes only empty directories. If list() returns
	 * null, the delete of f itself is still tried.
	 */
	private static boolean deleteRecursive(File f)
	{
		if (f.isDirectory())
		{
			String[] children = f.list();
			if (children != null)
			{
				for (String child : children)
				{
					if (!deleteRecursive(new File(f, child)))
					{
						return false;
					}
				}
			}
		}
		return f.delete();
	}

	private static float getExternalAvailableSpaceInMB()
	{
		return getExternalAvailableSpaceInBytes() / SIZE_MB;
	}
	
	private static float getExternalAvailableSpaceInBytes()
	{
		float freeSpace = -1;
		try
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The cast makes this a float product, so 1,000,000 blocks of 4096 bytes give 4.096e9
			// rather than overflowing int.
			freeSpace = (float) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		return freeSpace;
	}
}
