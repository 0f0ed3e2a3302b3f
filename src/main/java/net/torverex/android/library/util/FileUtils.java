/*
 * Maps a URL to a cache file path under vsapi.sHomeDir/cache, grouped by file type and spread over
 * a three-level folder tree taken from the URL's MD5 hex. It also creates per-folder HTML cache
 * directories.
 */
package net.torverex.android.library.util;

import android.text.TextUtils;

import com.fenmeto.jni.vsapi;
import com.torvomex.itravel.tools.MD5;

import java.io.File;

/**
 * 文件操作综合类
 * 用以存放下载的网络图片和声音文件（针对临时文件，与sd卡有所区别）
 */
public class FileUtils {
	
	public enum FileType { IMAGE, AUDIO, APPLICATION };
	
	/**
	 * Returns an empty folder name for null.
	 */
	private static String getSaveFileFolder(FileType fileType) {
		String saveFolder = "";
		
		if (FileType.IMAGE.equals(fileType)) {
			saveFolder = "images";
		} else if (FileType.AUDIO.equals(fileType)) {
			saveFolder = "audioes";
		} else if (FileType.APPLICATION.equals(fileType)) {
			saveFolder = "apps";
		}
		
		return saveFolder;
	}
	
	/**
	 * 通过url获取文件存放路径
	 */
	public static String getFilePath(String url, FileType fileType) {		
		String fileName;
		if(TextUtils.isEmpty(url)){
			fileName = null;		
		}else{
			String dirPath = vsapi.sHomeDir + "/cache";
			fileName = getFilePath(url, dirPath, fileType);	
		}
		return fileName;
	}
	
	/**
	 * 通过url获取文件存放路径
	 */
	public static String getFilePath(String url, final String dirPath, FileType fileType) {		
		String fileName = null;
		
		if(TextUtils.isEmpty(url)){
			fileName = null;		
		}else{
			String saveDirPath = dirPath;
			// A null dirPath is treated as empty, so the path then starts with "/images/" or the
			// other type folder.
			if (saveDirPath == null) {
				saveDirPath = "";
			}
			saveDirPath = saveDirPath + "/" + getSaveFileFolder(fileType);
		
			// The extension is everything from the last '.' in the whole URL, dot included; for
			// example, ".../a.png" gives ".png". No dot gives no extension.
			int suffixIndex = url.lastIndexOf('.');
			String strExt = "";
			if(-1 != suffixIndex){
				strExt = url.substring(suffixIndex);
			}
			// For hex digest h, the path is dirPath/type/h[0..8]/h[8..16]/h[16..24]/h plus the
			// extension, so equal URLs always map to the same file.
			String sFileName = MD5.hex(url);
			fileName = saveDirPath + 
			           "/" + sFileName.substring(0,8) + 
			           "/" + sFileName.substring(8,16) + 
			           "/" + sFileName.substring(16, 24) + 
			           "/" + sFileName + 
			           strExt;		
		}
		return fileName;
	}
	
	public static String getSaveHtmlFilePaht(String folder) {
		String savePath = null;
		
		// A null or empty folder returns null without touching the disk. Otherwise missing
		// directories are created and the absolute path is returned.
		if (folder != null && !"".equals(folder)) {
			savePath = vsapi.sHomeDir + "/cache/html/" + folder;
			File sp = new File(savePath);
			if (sp.exists() == false) {
				sp.mkdirs();
			}
			savePath = sp.getAbsolutePath();
		}		
		
		return savePath;
	}
}
