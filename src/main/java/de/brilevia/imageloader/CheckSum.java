/*
 * Pairs an int id with a checksum string and stores one instance in a file through Java
 * serialization. saveObject writes the instance and reports success as a boolean. getObject reads
 * it back and returns null on any failure, including a missing file or a file holding another
 * class.
 */
package de.brilevia.imageloader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CheckSum implements Serializable
{
	/**
	 * Kept fixed so that files written earlier stay readable. Changing it makes getObject return
	 * null for those files, because the resulting InvalidClassException is caught.
	 */
	private static final long	serialVersionUID	= -719391196721418771L;
	private int					id;
	private String				checkSum;

	public CheckSum(String checkSum)
	{
		this.checkSum = checkSum;
	}

	public CheckSum(int id, String checkSum)
	{
		this.id = id;
		this.checkSum = checkSum;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getCheckSum()
	{
		return checkSum;
	}

	public void setCheckSum(String checkSum)
	{
		this.checkSum = checkSum;
	}

	public static boolean saveObject(CheckSum genObject, String path)
	{
		File filePath = new File(path);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try
		{
			fos = new FileOutputStream(filePath);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(genObject);
		} catch (Exception ex)
		{
			try
			{
				if (oos != null)
				{
					oos.close();
				}
				if (fos != null)
				{
					fos.close();
				}
				// A failed write deletes the file, so getObject is not left with a partial stream
				// to read.
				filePath.delete();
			} catch (Exception exx)
			{
			}
			return false;
		} finally
		{
			try
			{
				if (oos != null)
				{
					oos.close();
				}
				if (fos != null)
				{
					fos.close();
				}
			} catch (Exception ex)
			{
			}

		}
		return true;
	}

	public static CheckSum getObject(Context ctx, String path)
	{
		File filePath = new File(path);
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{
			fis = new FileInputStream(filePath);
			ois = new ObjectInputStream(fis);
			CheckSum readObject = (CheckSum) ois.readObject();
			return readObject;
		} catch (Exception ex)
		{
			// Callers cannot tell a missing file from a corrupt one, since both yield null.
			return null;
		} finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
				if (ois != null)
				{
					ois.close();
				}
			} catch (Exception ex)
			{
			}
		}
	}
}
