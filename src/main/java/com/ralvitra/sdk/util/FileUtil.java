/*
 * Provides file helpers rooted at Constant.SOFT_PATH on external storage. They check whether files
 * exist, read and write them, delete folders recursively, load pictures through BitmapCache with
 * downsampling, and count files. Most methods take a path relative to that root plus a file name.
 * The existence checks also accept alternate picture names. Download writes report progress
 * through the BaseRequest that supplies the target path and name.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.ralvitra.sdk.request.BaseRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtil
{
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * 初始化SDK SD卡基本配置
     * 如仅仅判断sdcard是否存在，请调用sdcardExist()
     * @return
     */
    public static boolean initSdcard()
    {
        // Returns true only when the root directory exists afterwards. mkdir creates a single
        // level, so the parent of SOFT_PATH must already exist.
        boolean result = false;

        if (!sdcardExist())
        {
            Log.e(TAG, "sd卡不存在", true);
        }
        else
        {
            File file = new File(Constant.SOFT_PATH);
            file = new File(Constant.SOFT_PATH);

            //创建软件文件根目录
            if (!file.isDirectory())
            {
                if (!file.mkdir())
                {
                    Log.e(TAG, "创建sdk文件根目录失败", true);

                }
                else
                {
                    result = true;
                }
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断sdcard是否存在 [当sdcard不存在或者无法使用时, 返回false]
     * @return
     */
    public static boolean sdcardExist()
    {
        // Any state other than mounted, including a read-only mount, counts as absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;
    }

    /**
     * 判断sdcard上指定路径的文件是否存在
     * @param path
     * @param fileName
     * @return
     */
    public static boolean sdcardFileExist(String path, String fileName)
    {
        boolean result = false;

        if (null == fileName)
        {
            return result;
        }

        String file = Constant.SOFT_PATH;

        // With a null path only the root is searched; an empty path appends just a separator, e.g.
        // root + "/" + "".
        if (null != path)
        {
            file += File.separator + path;
        }

        File file1 = new File(file, fileName);
        if (file1.exists())
        {
            result = true;
        }
        else
        {
            // When the exact name is missing, it tries the name returned by
            // Util.getSimpleNameOfPic, and then that name with ".png" added.
            String simpleName = Util.getSimpleNameOfPic(fileName);

            file1 = new File(file, simpleName);
            if (file1.exists())
            {
                result = true;
            }
            else
            {
                //App仓库生成的文件名为UUID，不带格式
                if (!fileName.contains(".png"))
                {
                    simpleName += ".png";

                    file1 = new File(file, simpleName);
                    if (file1.exists())
                    {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 判断sdcard上指定路径的文件是否存在
     * @param fileName
     * @return
     */
    public static boolean sdcardFileExist(String fileName)
    {
        boolean result = false;

        File file1 = new File(Constant.SOFT_PATH, fileName);
        if (file1.exists())
        {
            result = true;
        }
        else
        {
            String simpleName = Util.getSimpleNameOfPic(fileName);

            file1 = new File(Constant.SOFT_PATH, simpleName);
            if (file1.exists())
            {
                result = true;
            }
            else
            {
                //App仓库生成的文件名为UUID，不带格式
                if (!fileName.contains(".png"))
                {
                    simpleName += ".png";

                    file1 = new File(Constant.SOFT_PATH, simpleName);
                    if (file1.exists())
                    {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    public static File getSdcardFile(String path, String fileName)
    {
        File file = null;

        if (!sdcardExist())
        {
            return file;
        }

        // Returns null when storage is not mounted or the exact file is missing; no alternate
        // names are tried here.
        file = new File(Constant.SOFT_PATH + File.separator + path, fileName);
        if (!file.exists())
        {
            file = null;
        }

        return file;
    }

    public static String readSdcardFileContent(String path, String fileName)
    {
        String res = null;

        if (!sdcardExist())
        {
            return res;
        }

        // The existence check accepts alternate names, but the open below uses the exact name.
        if (!sdcardFileExist(path, fileName))
        {
            return res;
        }

        // Returns null when the storage or file is missing, and an empty string when opening or
        // reading fails.
        res = "";

        try
        {
            FileInputStream fin = new FileInputStream(Constant.SOFT_PATH + File.separator
                                                              + path + File.separator + fileName);
            // Sizes the buffer from available() and fills it with a single read, which treats the
            // local file as fully available at once.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 从SDCARD读取文件
     * @param path 文件所在相对路径（参照Constant.SOFT_PATH）
     * @param fileName 文件名称
     * @return
     * @throws FileNotFoundException
     */
    public static FileInputStream readSdcardFile(String path, String fileName)
            throws FileNotFoundException
    {
        FileInputStream fis = null;

        if (!sdcardExist())
        {
            return fis;
        }

        if (!sdcardFileExist(path, fileName))
        {
            return fis;
        }

        // Returns null instead of throwing when storage or file is missing, and Errors.readErrors
        // relies on this; the caller owns and must close the returned stream.
        fis = new FileInputStream(Constant.SOFT_PATH + File.separator + path + File.separator + fileName);
        return fis;
    }

    /**
     * 写入文件到Flash(手机存储器中)
     * @param fileName 文件名称
     * @param in
     * @throws IOException
     */
    public static void writeFlashFile(String fileName, InputStream in)
            throws IOException
    {
        // Writes to app-private internal storage, replacing any existing file, copying one byte at
        // a time; the input stream is left open for the caller.
        FileOutputStream fout = Global.instance().getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
        try
        {
            int inte = in.read(); //从输入流中读取一个字节

            while (inte != -1)
            { //当inte=-1时，说明已读数据为空
                fout.write(inte);
                inte = in.read(); //继续从输入流中读取字节
            }
        }
        finally
        {
            fout.close();
        }
    }

    public static void writeSdcardFile(long fileSize, InputStream in, BaseRequest request)
            throws IOException
    {
        String path = Constant.SOFT_PATH + File.separator;
        File file;

        // With no request path the file goes directly under the root; otherwise the folder is
        // created first with mkdirs.
        if (null == request.getPath())
        {
            path += request.getFileName();
        }
        else
        {
            file = new File(path + request.getPath());
            if (!file.isDirectory())
            {
                if (!file.mkdirs())
                {
                    Log.i(TAG, "Create folder failed!" + request.getPath());
                    // If the folder cannot be created, it returns without writing or reading the
                    // input.
                    return;
                }
            }

            path += request.getPath() + File.separator + request.getFileName();
        }

        FileOutputStream fout = new FileOutputStream(new File(path));
        byte[] bytes = new byte[512];
        int c;
        long hasReadLength = 0;
        int percent = 0;
        int lastPercent = 0;

        //防止某种情况下，拿不到文件大小或者文件大小与实际不符
        //information missing, give it a default value
        if (fileSize == -1)
        {
            // An unknown size of -1 becomes 10000, so larger downloads report percentages above
            // 100; for 20000 bytes the final value is 200.
            fileSize = 10000;
        }

        try
        {
            while ((c = in.read(bytes)) != -1)
            {
                if (null != request)
                {
                    hasReadLength += c;
                    // Progress is reported only when it has advanced by more than 5 points. For
                    // fileSize 1000, the first 512-byte chunk gives 51 and is reported; the next
                    // 488 bytes give 100 and are reported too.
                    percent = (int) ((float) hasReadLength / fileSize * 100);
                    if (percent - lastPercent > 5)
                    {
                        request.onProgress(percent);
                        lastPercent = percent;
                    }
                }
                fout.write(bytes, 0, c);
            }
        }
        finally
        {
            fout.close();
        }
    }

    /**
     * 将文件写入到SDCARD
     * @param path 保存文件参照Constant.SOFT_PATH的路经
     * @param fileName
     * @param content
     * @throws IOException
     */
    public static void writeSdcardFile(String path, String fileName, String content)
            throws IOException
    {
        // Overwrites any existing file; the folder must already exist, and the text is encoded
        // with the platform default charset.
        FileOutputStream fout = new FileOutputStream(new File(Constant.SOFT_PATH + File.separator
                                                                      + path + File.separator + fileName));
        byte[] bytes = content.getBytes();
        fout.write(bytes);
        fout.close();
    }

    /**
     * 将文件写入到文件系统(SDCARD)
     * @param fileName
     * @param in
     * @throws IOException
     */
    public static void writeSdcardFile(String fileName, InputStream in)
            throws IOException
    {
        // Unlike the other writers, fileName here is a complete path and is not joined to
        // SOFT_PATH.
        FileOutputStream fout = new FileOutputStream(new File(fileName));
        int length;
        byte[] buff = new byte[1024];

        try
        {
            length = in.read(buff);
            // Copying stops when read returns 0 or -1.
            while (length > 0)
            {
                fout.write(buff, 0, length);
                length = in.read(buff);
            }
        }
        finally
        {
            fout.close();
        }
    }

    /**
     * 删除某个存储在sdcard的文件
     * @param path
     * @param fileName
     */
    public static void deleteSdcardFile(String path, String fileName)
    {
        File file = new File(Constant.SOFT_PATH + File.separator + path, fileName);
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * 删除某个存储在sdcard的文件夹
     * @param path
     * @param fileName
     */
    public static void deleteSdcardFolder(String path, String fileName)
    {
        // The folder is found under the simple name of fileName, not under fileName itself.
        String simpleName = Util.getSimpleNameOfPic(fileName);

        File file = new File(Constant.SOFT_PATH + File.separator + path, simpleName);
        if (file.exists())
        {
            delFolder(Constant.SOFT_PATH + File.separator + path + File.separator + simpleName);
        }
    }

    /**
     * 修改文件夹名字
     * @param path
     * @param fileName
     * @param newName
     */
    public static void renameFolder(String path, String fileName, String newName)
    {
        File file = new File(Constant.SOFT_PATH + File.separator + path, fileName);
        if (file.exists())
        {
            // The old path is cleared only after a successful rename; a failed rename, for example
            // onto an existing name, leaves the folder as it was.
            if (file.renameTo(new File(Constant.SOFT_PATH + File.separator + path, newName)))
            {
                delFolder(Constant.SOFT_PATH + File.separator + path + File.separator + fileName);
            }
        }
    }

    /*** 
     * 删除文件夹
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath)
    {
        try
        {
            // Clears the contents first, because File.delete removes only empty directories; a
            // failed delete leaves the folder without any error.
            delAllFile(folderPath); //删除完里面所有内容，避免目录中还有子目录和文件
            String filePath = folderPath;
            File myFilePath = new File(filePath);

            myFilePath.delete(); //删除空文件夹

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有文件
     * @param path 文件夹完整绝对路径
     * @return
     */
    public static boolean delAllFile(String path)
    {
        // Returns true only if at least one subdirectory was found, so a folder holding only files
        // returns false even though they were deleted.
        boolean flag = false;
        File file = new File(path);

        if (!file.exists())
        {
            return flag;
        }

        if (!file.isDirectory())
        {
            return flag;
        }

        String[] tempList = file.list();
        File temp = null;

        for (int i = 0; i < tempList.length; i++)
        {
            if (path.endsWith(File.separator))
            {
                temp = new File(path + tempList[i]);
            }
            else
            {
                temp = new File(path + File.separator + tempList[i]);
            }

            if (temp.isFile())
            {
                temp.delete();
            }

            if (temp.isDirectory())
            {
                // Recursion builds child paths with "/" rather than File.separator; delFolder then
                // runs delAllFile again on the already emptied folder before removing it.
                delAllFile(path + "/" + tempList[i]); //先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]); //再删除空文件夹
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 获取文件名称
     * @param fileUrl
     * @return
     */
    public static String getFileName(String fileUrl)
    {
        if (fileUrl == null || fileUrl.length() == 0)
        {
            return null;
        }

        // With no slash, lastIndexOf gives -1 and the whole string is returned. "a/b/c.png" yields
        // "c.png", and a trailing slash yields "".
        int next = fileUrl.lastIndexOf("/");
        return fileUrl.substring((next + 1));
    }

    /**
     * 加载本地图片资源
     * @param path 图片路径为参照 {@link Constant#SOFT_PATH} 的相对路径
     * @param fileName 图片路径
     * @return
     */
    public static Drawable loadImg(String path, String fileName)
    {
        Drawable drawable;

        Bitmap tmpBitmap = loadImgBitmap(path, fileName);
        // Null when no picture could be loaded.
        drawable = tmpBitmap == null ? null : BitmapToDrawable(tmpBitmap);

        return drawable;
    }

    public static Drawable BitmapToDrawable(Bitmap tmpBitmap)
    {
        return new BitmapDrawable(Global.instance().getContext().getResources(), tmpBitmap);
    }

    public static Bitmap loadImgBitmap(String path, String fileName)
    {
        Bitmap tmpBitmap;

        if (fileName == null)
        {
            return null;
        }

        // The cache key is path and fileName joined with no separator: "AdPic" and "x.png" give
        // "AdPicx.png".
        tmpBitmap = BitmapCache.instance().getBitmap(path + fileName);
        if (tmpBitmap == null)
        {
            File file = FileUtil.getSdcardFile(path, fileName);
            if (file == null)
            {
                return null;
            }

            tmpBitmap = loadBitmapFromFile(file);
            if (tmpBitmap != null)
            {
                // Only successfully decoded bitmaps are cached, so a failed file is read again on
                // the next call.
                BitmapCache.instance().addCacheBitmap(tmpBitmap, path + fileName);
            }
        }

        return tmpBitmap;
    }

    private static Bitmap loadBitmapFromFile(File file)
    {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            // The sample size depends on file length, so large files are decoded at reduced width
            // and height; decoding failure yields null.
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, setOptions(file.length()));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    //load bitmap options
    private static BitmapFactory.Options setOptions(long length)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Larger files get larger sample sizes: a 250 KB file falls into the second band and gets
        // 2, so it decodes at half width and half height.
        if (length < 1024 * 200)
        {
            opts.inSampleSize = 1;
        }
        else if (length < 1024 * 300)
        {
            opts.inSampleSize = 2;
        }
        else if (length < 1024 * 800)
        {
            opts.inSampleSize = 4;
        }
        else if (length < 1024 * 1024)
        {
            opts.inSampleSize = 6;
        }
        else
        {
            opts.inSampleSize = 8;
        }
        return opts;
    }

    /**
     * get the total file count
     * @param f
     * @param containFolder count the folder count or not
     * @return
     */
    public static long getFileCount(File f, boolean containFolder)
    {
        long size = 0;
        File flist[] = f.listFiles();

        // Returns 0 when f is not a directory or cannot be listed.
        if (flist == null)
        {
            return 0;
        }

        size = flist.length;
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                size = size + getFileCount(flist[i], containFolder);
                // Each subdirectory adds its own count, and is itself subtracted when folders are
                // excluded. For 2 files plus a folder holding 3 files, the result is 6 with
                // folders counted and 5 without.
                if (!containFolder)
                {
                    size--;
                }
            }
        }
        return size;
    }

}
