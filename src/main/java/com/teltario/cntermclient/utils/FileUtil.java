/*
 * Copies files from the app's assets or from an HTTP URL onto storage, builds the app's directory
 * tree, maps URLs to cache file names and decodes bitmaps. The directory creators take their paths
 * from Util getters and call createAppRootDir first when the parent folder is missing.
 * copyAdImageToAdDirFromAssets relies on copyFileToFile, which creates its destination folder
 * itself. Every copy loop reads in 1024-byte chunks until read returns -1 and writes only the
 * bytes actually read.
 */
package com.teltario.cntermclient.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FileUtil {
	private static final String LOG_TAG = "CNTerm.FileUtil";
	
	/**
	 * 拷贝Assets中的文件到指定文件
	 * @param srcAssertmgr 源assertmgr
	 * @param srcFilename 源assets中的文件路径及名称
	 * @param descPath 目标文件夹
	 * @param desFileName 目标文件名
	 * @throws IOException
	 */
	public static void copyFileToFile(AssetManager srcAssertmgr,
			String srcFilename, String descPath, String desFileName) throws IOException {
		// A null argument fails with NullPointerException on isEmpty before this check can throw
		// IllegalArgumentException.
		if (srcFilename.isEmpty() || descPath.isEmpty() || desFileName.isEmpty()) {
			throw new IllegalArgumentException("srcFilename or descFullPath or destFileName is null.");
		}
		
		// 如果文件夹不存在则创建一个
		File file = new File(descPath);
		// The result of mkdirs is ignored, so a folder that cannot be created only shows up later
		// as an exception from FileOutputStream.
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// 如果路径结尾包含'/'，则描述完整路径直接拼接；否则需要添加'/'后在拼接
		String descFullPath;
		// Either form gives one separator: "dir/" + "a1.jpg" and "dir" + "/" + "a1.jpg" both
		// become "dir/a1.jpg".
		if (descPath.endsWith("/")) {
			descFullPath = descPath + desFileName;
		} else {
			descFullPath = descPath + "/" + desFileName;
		}
		
		InputStream in = null;
		BufferedOutputStream bisTo = null;
		try {
			in = srcAssertmgr.open(srcFilename);
			bisTo = new BufferedOutputStream(new FileOutputStream(descFullPath));
			
			byte[] buffer = new byte[1024];
			int bytes_read;
			while (true){
				bytes_read = in.read(buffer);
				// read can return fewer than 1024 bytes, so only bytes_read bytes are written; -1
				// marks the end of the asset.
				if (bytes_read == -1)
					break;

				bisTo.write(buffer, 0, bytes_read);
			}
			bisTo.flush();
		} finally {
			// Close failures are only logged, while an exception from the copy itself still
			// propagates to the caller after the finally block runs.
			try {
				if (in != null) {
					in.close();
				}
				if (bisTo != null) {
					bisTo.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "copyfile error = " + e.getMessage());
			}
		}
		
	}

	/**
	 * Downloads path1 with GET into the file name inside folder path2, creating the folder if
	 * needed; the cast throws ClassCastException for a URL that does not open an HTTP connection.
	 */
	public static void urlToFileNew(String path1,String path2,String name) throws IOException{
		
		OutputStream output = null;
		BufferedInputStream bufferinput = null;
		try {
			  //构造URL
			  URL url = new URL(path1);
			  //打开连接
			  URLConnection con = url.openConnection();
			  
			  HttpURLConnection urlcon=(HttpURLConnection)con;
			  urlcon.setRequestMethod("GET");
			  urlcon.setRequestProperty("Charset", "UTF-8");
			  urlcon.connect();
			  // getContentLength returns -1 when the server sends no length; the value is only
			  // logged and never checked against the bytes received.
			  int  file_length=con.getContentLength();
			  Log.e(LOG_TAG, "file length---->"+file_length);
			  
			  //输入流
			  bufferinput = new BufferedInputStream(urlcon.getInputStream());
			  //输出流 
			  File file = new File(path2, name);
			  if (!file.getParentFile().exists()){
				  file.getParentFile().mkdirs();
			  }
			  output = new FileOutputStream(file);
			  int size;
			  int len=0;
			  byte[] buf = new byte[1024];
			  while ((size = bufferinput.read(buf)) != -1) {
				    // len totals the bytes actually written, so it can be compared with
				    // file_length in the logs.
				    len+=size;
				    // 处理buf数据
				    output.write(buf,0,size);
			   }
			  Log.e(LOG_TAG, "Download file size: " + len);
		} finally {
			
			try {
				if (bufferinput != null)
					bufferinput.close();
				if (output != null)
					output.close();
				Log.e(LOG_TAG, "Download file: "+ path1 + " success");
			} catch (IOException e) {
				Log.e(LOG_TAG, "Download file: "+ path1 + " faile", e);
			}
		}
		
	}
	
	/**
	 * Any exception, including one from Util.getAppRootPath, is logged and swallowed, so callers
	 * never learn whether the folder exists.
	 */
	public static void createAppRootDir() {
		try {
			File fileRoot = new File(Util.getAppRootPath());
			if (!fileRoot.exists()) {
				fileRoot.mkdirs();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "createAppRootDir Exception: " + e.getMessage());
		}
	}
	
	public static void createAdDir() {
		try {
			File fileAD = new File(Util.getAppAdPath());
			// Creates the app root first when the ad folder's parent is missing; the later mkdirs
			// would also create missing parents.
			if (!fileAD.getParentFile().exists()) {
				createAppRootDir();
			}
			
			if (!fileAD.exists()) {
				fileAD.mkdirs();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "createAdDir Exception: " + e.getMessage());
		}
	}
	
	public static void createImageLoaderCacheDir() {
		try {
			File fileAD = new File(Util.getAppImageLoaderCachePath());
			if (!fileAD.getParentFile().exists()) {
				createAppRootDir();
			}
			
			if (!fileAD.exists()) {
				fileAD.mkdirs();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "createAdDir Exception: " + e.getMessage());
		}
	}
	
	public static void createAttendanceDir() {
		try {
			File fileAD = new File(Util.getAppAttendancePath());
			if (!fileAD.getParentFile().exists()) {
				createAppRootDir();
			}
			
			if (!fileAD.exists()) {
				fileAD.mkdirs();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "createAttendanceDir Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Copies the four default ad images from the assets root into the ad folder, skipping any that
	 * already exist so they are never overwritten. One try covers all four, so the first failure
	 * stops the remaining copies.
	 */
	public static void copyAdImageToAdDirFromAssets() {
		try {
			AssetManager am = AppContext.getContext().getAssets();
			
			String filename1 = "a1.jpg";
        	String path1 = Util.getAppAdPath() + "/";
        	File file1 = new File(path1 + filename1);
        	if (!file1.exists()) {
        		FileUtil.copyFileToFile(am, filename1, path1, filename1);
        	}
			
        	String filename2 = "a2.jpg";
        	String path2 = Util.getAppAdPath() + "/";
        	File file2 = new File(path2 + filename2);
        	if (!file2.exists()) {
        		FileUtil.copyFileToFile(am, filename2, path2, filename2);
        	}
        	
        	String filename3 = "a3.jpg";
        	String path3 = Util.getAppAdPath() + "/";
        	File file3 = new File(path3 + filename3);
        	if (!file3.exists()) {
        		FileUtil.copyFileToFile(am, filename3, path3, filename3);
        	}
        	
        	String filename4 = "a4.jpg";
        	String path4 = Util.getAppAdPath() + "/";
        	File file4 = new File(path4 + filename4);
        	if (!file4.exists()) {
        		FileUtil.copyFileToFile(am, filename4, path4, filename4);
        	}
        	
		} catch (IOException e) {
			Log.e(LOG_TAG, "拷贝默认广告 IOException", e);
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "拷贝默认广告 RuntimeException", e);
		}
	}
	
	/**
	 * 创建URL对应的file
	 * @param url
	 * @param path
	 * @return
	 */
	public static File getFile(String url, String path) {
		File f = null;
		try {
			String filename = URLEncoder.encode(url, "utf-8");
			f = new File(path, filename);
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "创建url对应的file UnsupportedEncodingException", e);
		}
		return f;
	}
	
	/**
	 * Neither stream is closed or flushed here; the caller owns both, and any read or write error
	 * is printed and swallowed.
	 */
	public static void copyStream(InputStream is, OutputStream os)
    {
        try
        {
        	byte[] bytes = new byte[1024];
        	int count = 0;
        	while (true) {
                count = is.read(bytes, 0, 1024);
                if (count == -1)
                    break;
                
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
        	ex.printStackTrace();
        }
    }
	/**
	 * 将传入文件转换为位图
	 * @param f
	 * @return
	 */
	public static Bitmap decodeFile(File f) {
		// Returns null when the file cannot be opened or BitmapFactory cannot decode its contents.
		Bitmap bitmap = null;
	    try {
	        FileInputStream stream1 = new FileInputStream(f);
	        bitmap = BitmapFactory.decodeStream(stream1, null, null);
	        stream1.close();
	    }
	    catch (Exception e) { }
	    return bitmap;
	}

}
