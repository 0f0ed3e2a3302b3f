package com.torvomex.itravel.tools;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects with Java serialization in app-private files; failures return false or null
 * rather than throwing.
 */
public class DataCache2LocalFileHelper
{
	/**
	 * Save serialized object to local file.
	 * 
	 * @param ctx
	 * @param obj
	 * @param filename
	 * @return
	 */
	public static boolean serialize2File(Context ctx, Object obj, String filename) {
		
		boolean rs = true;
		
		try{
			// Streams are closed only on success; an exception during writing leaves them open.
			FileOutputStream fo = ctx.openFileOutput(filename, Context.MODE_PRIVATE );	
			ObjectOutputStream os = new ObjectOutputStream(fo);
			os.writeObject(obj);
			os.close();
		}
		catch(Exception e) {
			rs = false;
			e.printStackTrace();
		}
		
		return rs;
	}
	
	/**
	 * load serialized object from local file.
	 * 
	 * @param ctx
	 * @param filename
	 * @return
	 */
	public static Object loadSerializedObject(Context ctx, String filename){
		
		Object m_object = null;
		
		// no cache, return null
		if (!existFile(ctx, filename))
			return m_object;
		
		try{
		
            FileInputStream fi = ctx.openFileInput(filename);
            ObjectInputStream oin = new ObjectInputStream(fi);
            m_object = oin.readObject();
            oin.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// object loaded
		return m_object;
	}
	
	/**
	 * delete local file: filename
	 * 
	 * @param ctx
	 * @param filename
	 * @return
	 */
	public static boolean removeFile(Context ctx, String filename){
		
		boolean result = true;
		
		try{			
			result = ctx.deleteFile(filename);
		}
		catch(Exception e) {
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	// whether the file exists
	private static boolean existFile(Context ctx, String filename)
	{
		boolean rs = false;
		
		String[] files = ctx.fileList();
		for (String f: files)
		{
			// Existing names are lowercased before comparing, so a filename argument with capital
			// letters never matches.
			if (filename.equals(f.toLowerCase()))
			{
				rs = true;
				break;
			}
		}
		
		return rs;
	}
}
