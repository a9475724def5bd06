/*
 * Static helpers that empty app storage directories and that measure and format folder sizes. Each
 * clear method resolves one directory and passes it to clearDirectoryContents, which deletes
 * everything inside but keeps the directory itself. clearAll runs those methods in a fixed order
 * and then clears any extra paths. getFolderSize sums file lengths recursively, and formatSize
 * turns a byte count into a B, KB, MB, GB or TB string with two decimals.
 */
package com.fenrafen.app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

	
	/**
	 * 清空/data/data/packagename/cache 目录下的文件
	 */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        clearDirectoryContents(cacheDir);
    }

    /**
     * 清空/data/data/packagename/databases 目录下的文件
     */
    public static void clearDatabases(Context context) {
        // The path is built from the package name under /data/data instead of being asked of the
        // Context.
        File databasesDir = new File("/data/data/" + context.getPackageName() + "/databases");
        clearDirectoryContents(databasesDir);
    }
    
    /**
     *  清空/data/data/packagename/shared_prefs 目录下的文件
     */
    public static void clearSharedPrefs(Context context) {
        File prefsDir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        clearDirectoryContents(prefsDir);
    }
    
 
    /**
     * 按名字删除数据库
     */
    public static void deleteDatabase(Context context, String databaseName) {
        // Context.deleteDatabase removes the database file and its journal files; its boolean
        // result is ignored here.
        context.deleteDatabase(databaseName);
    }
    
    
    // 清空/data/data/packagename/files 目录下的文件
    public static void clearFiles(Context context) {
        File filesDir = context.getFilesDir();
        clearDirectoryContents(filesDir);
    }
    
    
/**
 * 外部存储已挂载时，清空外部缓存目录下的文件
 */
    public static void clearExternalCache(Context context) {
    	
    	// Runs only when external storage is mounted. getExternalCacheDir may still return null,
    	// which clearDirectoryContents treats as nothing to do.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCache = context.getExternalCacheDir();
            clearDirectoryContents(sdCache);
        }
		
	}

    //删除其它目录下的文件
    public static void clearDirectory(String absolutePath) {
        File directory = new File(absolutePath);
        clearDirectoryContents(directory);
    }

    /**
     * 清空缓存、外部缓存、数据库和files目录，再清空传入的其它目录
     */
    public static void clearAll(Context context, String... otherDirectories) {

    	// Shared preferences are not among the directories cleared here.
    	clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearFiles(context);

        // Needed when a caller passes null explicitly as the varargs array.
        if (otherDirectories != null) {
            for (String directory : otherDirectories) {
                clearDirectory(directory);
            }
        }
    }

    /**
     * Deletes the children of an existing directory, a child directory's own contents first (File.delete
     * removes only empty directories or files); a null, missing or non-directory path does nothing.
     */
    private static void clearDirectoryContents(File directory) {

        if (directory != null && directory.exists() && directory.isDirectory()) {

            for (File file : directory.listFiles()) {
                clearDirectoryContents(file);
                // Runs after the recursive call so a child directory is already empty; a failed
                // delete is ignored and leaves the file in place.
                file.delete();
            }
        }
    }
    
    

    /////////////////////清除缓存实现//////////////////////////////////////////
      /**	  
       * 获取目录文件大小	  
       */	  
        // 取得文件夹大小	  
      public static long getFolderSize(File dir) throws Exception	  
      {	 
    	  
          // Sums the lengths of regular files at any depth; directory entries add nothing. If dir
          // is not a directory, listFiles returns null, the exception is printed and 0 is
          // returned. Any other failure returns the sum gathered so far.
          long size = 0;	  
          try {	  
              File[] fileList = dir.listFiles();	  
              for (int i = 0; i < fileList.length; i++)	  
              {	  
                  if (fileList[i].isDirectory())	  
                  {	  
                      size = size + getFolderSize(fileList[i]);	  
                  }	  
                  else	  
                  {	  
                      size = size + fileList[i].length();	  
                  }	  
              }	  
          } catch (Exception e)	  
          {	  
              e.printStackTrace();	  
          }	  
          return size;	  
        }	  
 
      /**	  
       * 删除指定目录下文件及目录	  
       */	  
      public static void deleteFolder(String filePath, boolean deleteThisPath) {
    	  // A null or empty path does nothing. Children are removed depth-first with
    	  // deleteThisPath true, and the given path itself is removed only when requested:
    	  // deleteFolder("/x", false) empties /x but keeps it.
    	  if (!TextUtils.isEmpty(filePath)) {
    	        try {
    	            File file = new File(filePath);
    	 
    	            if (file.isDirectory()) {
    	                File files[] = file.listFiles();
    	 
    	                for (int i = 0; i < files.length; i++) {
    	                    deleteFolder(files[i].getAbsolutePath(), true);
    	                }
    	            }
    	 
    	            if (deleteThisPath) {
    	                if (!file.isDirectory()) {
    	                    file.delete();
    	                } else {
    	                    // A directory is deleted only if all its children are gone; one failed
    	                    // child delete leaves it in place.
    	                    if (file.listFiles().length == 0) {
    	                        file.delete();
    	                    }
    	                }
    	            }
    	        } catch (Exception e) {
    	            e.printStackTrace();
    	        }
    	    }
    }
    	  /**
          * 格式化单位
          */

         public static String formatSize(double size)
         {

             // Divides by 1024 until the value drops below one of the next unit. 500 gives
             // "500.0B" because a double is concatenated, and 1536 gives "1.50KB".
             double kiloByte = size / 1024;
             if (kiloByte < 1) {
                 return size + "B";
             }

             double megaByte = kiloByte / 1024;
             if (megaByte < 1) {
                 // Building the BigDecimal from Double.toString keeps the short decimal form
                 // before rounding half-up to two places.
                 return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
             }

             double gigaByte = megaByte / 1024;
             if (gigaByte < 1) {
                 return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
             }

             double teraBytes = gigaByte / 1024;
             if (teraBytes < 1) {
                 return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
             }
             return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
         }
         //调用这个方法就可以获取文件夹格式化的大小了
         public static String getFormattedFolderSize(File folderFile)throws Exception
         {
        	 
        	// A folder holding 3 MB of files gives "3.00MB".
        	return formatSize(getFolderSize(folderFile));	  
         }
}
