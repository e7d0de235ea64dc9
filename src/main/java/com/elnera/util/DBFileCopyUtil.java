/*
 * Copies the bundled asset db/city.db over the app's city.db database file, so the database opened
 * later matches the shipped copy.
 */
package com.elnera.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBFileCopyUtil {

     public static void copySQLiteDB(Context context) {
          final String PACKAGE_NAME = "com.elnera";
          final String DB_NAME = "city.db";
                 AssetManager manager = context.getAssets();
                 String fileName = context.getDatabasePath(DB_NAME).getPath();
                 File saveFile = new File(fileName);
                 File folder = saveFile.getParentFile();         

                 try {
                           InputStream is = manager.open("db/" + DB_NAME);
                           BufferedInputStream bis = new BufferedInputStream(is);
                   
               // An existing folder has any old file deleted first; otherwise the folders are
               // created so the output stream can open.
               if (folder.exists()) {
                 saveFile.delete();
                } else {
                 folder.mkdirs();
                }
               
                FileOutputStream fos = new FileOutputStream(saveFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
             
                // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
                // bytesRead bytes from each chunk so a short last chunk adds no stale bytes.
                byte [] buffer      = new byte[1024];
                int bytesRead;
                
                while((bytesRead = bis.read(buffer)) != -1)
                 bos.write(buffer, 0, bytesRead);
                 
                bos.flush();
                bos.close();
                fos.close();
                bis.close();
                is.close();
              } catch (IOException e) {
            	Log.e("tag",e.getMessage()); 
              }              
      }
}
