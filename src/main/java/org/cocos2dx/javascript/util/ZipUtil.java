/*
 * Extracts a zip archive into a folder by reading the file twice. The first pass creates
 * directories and counts file entries. The second writes each file and reports progress to an
 * optional callback as files written so far against the total. Every entry's resolved path is
 * checked against the canonical target folder, and an entry resolving outside it aborts with
 * IOException.
 */
package org.cocos2dx.javascript.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    private ProgressCallBack callBack = null;
    /**
     * Returns this so calls chain, as in new ZipUtil().AddProgressCallBack(cb).unzip(zip, dir).
     */
    public  ZipUtil AddProgressCallBack(ProgressCallBack Call){
        callBack=Call;
        return this;
    }

/**
 * 定义进度回调类，由外部定义回调代码
 * */
public static abstract class ProgressCallBack {
        /**
         * nPos counts files only and is also reported after directory entries, so the same value
         * can repeat; nTotal is the file count from the first pass.
         */
        public abstract void Progress(int nPos, int nTotal);
    }


    /*
    * 解压zip到指定的路径
    * zipfilePath: ZIP的路径
    * descPath: 要解压到的目标路径
    * */
    public void unzip(String zipfilePath, String descPath) throws IOException {
        File pathFile = new File(descPath);
        if(!pathFile.exists()){
            pathFile.mkdirs();
        }
        // The canonical path resolves ".." and symbolic links, so checkEntryPath compares real
        // locations.
        String destRoot = pathFile.getCanonicalPath();
        // The total must be known before extraction so that each progress call can report a
        // fraction.
        int nCount=0;
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream( zipfilePath));
        ZipEntry zip;
        String fileName;
        File entryFile;
        try {
            //查出有多少个文件
            while ((zip = zipInputStream.getNextEntry()) != null)
            {
                fileName = zip.getName();
                entryFile = new File(descPath, fileName);
                checkEntryPath(entryFile, destRoot);
                if(zip.isDirectory()){
                    entryFile.mkdirs();
                }else{
                    //表示文件
                    nCount++;
                }
                zipInputStream.closeEntry();
            }
        } finally {
            zipInputStream.close();
        }
        int nPos=0;
        // The archive is reopened because ZipInputStream reads forward only.
        zipInputStream = new ZipInputStream(new FileInputStream( zipfilePath));
        try {
            while ((zip = zipInputStream.getNextEntry()) != null)
            {
                fileName = zip.getName();
                entryFile = new File(descPath, fileName);
                checkEntryPath(entryFile, destRoot);
                if(!zip.isDirectory()){
                    //表示文件
                    File file = new File(entryFile.getParent());
                    // Parent folders are created here because an archive may list a file before
                    // its directory or have no directory entries.
                    file.mkdirs();//确保父目录存在
                    nPos++;
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    try {
                        byte[] b=new byte[1024];
                        int len = 0;
                        // read returns bytes of the current entry only and stops at that entry's
                        // end.
                        while ((len = zipInputStream.read(b)) > 0) {
                            fos.write(b, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }else{
                    entryFile.mkdirs();
                }
                zipInputStream.closeEntry();
                if(callBack!=null){
                    callBack.Progress(nPos, nCount);
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    // 防止条目路径跳出目标目录
    private static void checkEntryPath(File entryFile, String destRoot) throws IOException {
        String entryPath = entryFile.getCanonicalPath();
        // The separator is appended so that, for the root "/data/out", a sibling such as
        // "/data/out2/x" is rejected.
        if (!entryPath.equals(destRoot) && !entryPath.startsWith(destRoot + File.separator)) {
            throw new IOException("Invalid zip entry: " + entryFile.getName());
        }
    }

}
