/*
 * Measures a file, or a directory recursively, in bytes and converts the total to B, KB, MB or GB
 * by dividing by powers of 1024. Errors are logged and reported as size 0.
 */
package video.best.libstickercamera.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class FileSizeUtils {

    /**
     * 转换文件大小
     * @param typeValue 1:B 2:KB 3:MB 4:GB
     */
    private static double convertSize(long fileS, int typeValue) {
        // Any typeValue other than 1 to 4 returns 0.0.
        double val = 0.0f;
        switch (typeValue) {
            case 1:
                //转换B
                val = fileS;
                break;
            case 2:
                //转换KB
                val = (double) fileS / 1024;
                break;
            case 3:
                //转换MB
                val = (double) fileS / 1048576;
                break;
            case 4:
                //转换GB
                val = (double) fileS / 1073741824;
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * 获取文件大小
     * @param type 1:B 2:KB 3:MB 4:GB
     */
    public static double getFileSize(String filePath, int type) {
        long fileS = 0;
        File file = new File(filePath);
        try {
            if(file.isDirectory()){
                fileS = getDirectoryLength(file);
            }else{
                fileS = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return convertSize(fileS, type);
    }

    /**
     * 查询单个文件大小，文件不存在时创建空文件
     */
    private static long getFileLength(File file) throws Exception {
        long byteFile = 0;
        if(file.exists()){
            try (FileInputStream fis = new FileInputStream(file)) {
                // available() on a freshly opened stream is used as the byte count.
                byteFile = fis.available();
            }
        }else {
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return byteFile;
    }

    /**
     * 递归查询目录大小
     */
    private static long getDirectoryLength(File file) throws Exception{
        long byteFile=0;
        // listFiles returns null when the path cannot be listed; the resulting
        // NullPointerException reaches getFileSize, which then reports 0 for the whole call.
        File[] flist = file.listFiles();
        for(int i=0; i<flist.length; i++){
            if(flist[i].isDirectory()){
                byteFile=byteFile+getDirectoryLength(flist[i]);
            }else{
                byteFile=byteFile+getFileLength(flist[i]);
            }
        }
        return byteFile;
    }
}
