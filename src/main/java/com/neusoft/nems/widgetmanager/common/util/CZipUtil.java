/*
 * Packs a file, a directory tree or a file list into a zip written to a path or any OutputStream,
 * and extracts archives either fully or by writing out one named entry while checking the others
 * against a size limit. Each public zip overload wraps its target in a ZipOutputStream and hands
 * off to the private recursive helper: a directory becomes an entry "base/" followed by its
 * children under "base/name", and a file's bytes are copied in 1024-byte chunks. The full UnZip
 * decodes entry names as GBK and skips entries that would land outside the output directory. The
 * selective UnZip reports errors as BusinessException codes 104 (over the size limit), 103 (named
 * entry absent) and 106 (anything else).
 */
package com.neusoft.nems.widgetmanager.common.util;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import com.neusoft.nems.widgetmanager.exception.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

/**
 * Zip helpers built on Ant's org.apache.tools.zip classes. Entry names use '/' and are built by plain
 * string concatenation.
 */
public class CZipUtil
{
    /**
     * 压缩文件
     * 
     * @param zipFileName
     *            ZIP的名称
     * @param inputFile
     *            要压缩的文件
     * 
     * @throws Exception
     */
    public static void zip(String zipFileName, File inputFile) throws Exception
    {
        // Only this overload closes the stream in a finally block; the other three close it only
        // when zipping succeeds.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        try
        {
            // A directory gets base "", so its children land at the archive root after an entry
            // named "/"; for example, directory "res" holding "a.png" yields entries "/" and
            // "a.png", while a single file "a.txt" yields just "a.txt".
            zip(out, inputFile, inputFile.isDirectory() ? "" : inputFile.getName());
            
            // Ends the last entry the recursion opened before close writes the archive directory.
            out.closeEntry();
        }
        finally
        {
            out.close();
        }
    }
    
    /**
     * 压缩文件
     * 
     * @param zipFileName
     * @param inputFileList
     * @throws Exception
     */
    public static void zip(String zipFileName, List inputFileList) throws Exception
    {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        // Base "" means the list helper first writes an entry named "/", then each listed File
        // under its own name at the root.
        zip(out, inputFileList, "");
        
        out.closeEntry();
        out.close();
    }
    
    /**
     * 压缩文件
     * 
     * @param os
     * @param inputFile
     */
    public static void zip(OutputStream os, File inputFile) throws Exception
    {
        ZipOutputStream out = new ZipOutputStream(os);
        zip(out, inputFile, inputFile.isDirectory() ? "" : inputFile.getName());
        
        out.closeEntry();
        out.close();
    }
    
    /**
     * 压缩文件
     * 
     * @param os
     * @param inputFileList
     * @throws Exception
     */
    public static void zip(OutputStream os, List inputFileList) throws Exception
    {
        ZipOutputStream out = new ZipOutputStream(os);
        zip(out, inputFileList, "");
        
        out.closeEntry();
        out.close();
    }
    
    /**
     * 压缩文件
     * 
     * @param out
     * @param fileList
     * @param base
     * @throws Exception
     */
    private static void zip(ZipOutputStream out, List fileList, String base) throws Exception
    {
        // Worked example: base "" gives entry "/" and prefix "", while base "x" gives entry "x/"
        // and children named "x/<name>".
        out.putNextEntry(new ZipEntry(base + "/"));
        String s = base.length() == 0 ? "" : base + "/";
        for (int i = 0; i < fileList.size(); i++)
        {
            zip(out, (File)fileList.get(i), s + ((File)fileList.get(i)).getName());
        }
    }
    
    /**
     * 压缩文件
     * 
     * @param out
     * @param file
     * @param base
     * @throws Exception
     */
    private static void zip(ZipOutputStream out, File file, String base) throws Exception
    {
        if (file.isDirectory())
        {
            // listFiles returns null for an unreadable directory; the length access in the loop
            // then throws a NullPointerException that reaches the caller.
            File[] fileList = file.listFiles();
            out.putNextEntry(new ZipEntry(base + "/"));
            // Prefixes accumulate through recursion: base "res" with subfolder "img" holding
            // "a.png" yields "res/", "res/img/" and "res/img/a.png".
            String s = base.length() == 0 ? "" : base + "/";
            for (int i = 0; i < fileList.length; i++)
            {
                zip(out, fileList[i], s + fileList[i].getName());
            }
        }
        else
        {
            out.putNextEntry(new ZipEntry(base));
            FileInputStream in = new FileInputStream(file);
            try
            {
                // read returns -1 at end of file; each pass writes only the readLen bytes actually
                // read.
                byte[] bufferSize = new byte[1024];
                int readLen = 0;
                while ((readLen = in.read(bufferSize, 0, 1024)) != -1)
                {
                    out.write(bufferSize, 0, readLen);
                }
            }
            finally
            {
                // The source file is closed even if a write fails; the entry itself is left open
                // for the next putNextEntry or closeEntry to finish.
                in.close();
            }
        }
    }
    
    /**
     * 解压Zip到指定的路径
     * 
     * @param inputFileStream
     *            ZIP文件
     * @param outputDirectory
     *            要解压缩路径
     * @throws IOException
     */
    public static void UnZip(File inputFileStream, String outputDirectory) throws IOException
    {
        // A null archive, or a null or empty output directory, returns silently without extracting
        // anything.
        if (inputFileStream == null)
        {
            return;
        }
        if (outputDirectory == null || "".equals(outputDirectory))
        {
            return;
        }
        
        // The trailing slash lets entry names be appended directly: "out" plus "a/b.txt" becomes
        // "out/a/b.txt".
        if (!outputDirectory.endsWith("/"))
        {
            outputDirectory += "/";
        }
        
        // 创建文件夹
        File fOutputDir = new File(outputDirectory);
        if (!fOutputDir.exists())
        {
            // mkdir creates only the last path level and its result is not checked; parent folders
            // of each entry are created later with mkdirs.
            fOutputDir.mkdir();
        }
        
        ZipFile zipFile = null;
        InputStream in = null;
        FileOutputStream out = null;
        try
        {
            zipFile = new ZipFile(inputFileStream, "GBK");
            Enumeration entries = zipFile.getEntries();
            
            byte[] bufferSize = new byte[1024];
            while (entries.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry)entries.nextElement();
                String szName = zipEntry.getName();
                // Path check example: output "/data/out/" with entry "../x" resolves canonically
                // to "/data/x", which lacks the "/data/out/" prefix, so the entry is skipped.
                File file = new File(outputDirectory + szName);
                // 跳过解压目标在输出目录之外的条目
                if (!file.getCanonicalPath().startsWith(fOutputDir.getCanonicalPath() + File.separator))
                {
                    continue;
                }
                if (zipEntry.isDirectory())
                {
                    // Directory entries are created with all their parents and never copied as
                    // files.
                    file.mkdirs();
                    continue;
                }
                else
                {
                    // 创建上级目录
                    File p_file = file.getParentFile();
                    // 判断上级目录是否存在, 如果不存在则创建
                    if (p_file != null && !p_file.exists())
                    {
                        p_file.mkdirs();
                    }
                    
                }
                
                // 读取ZIP包中的文件
                in = zipFile.getInputStream(zipEntry);
                // 生成文件
                out = new FileOutputStream(file);
                int readLen = 0;
                while ((readLen = in.read(bufferSize, 0, 1024)) != -1)
                {
                    out.write(bufferSize, 0, readLen);
                }
                // Each stream is closed and nulled per entry, so the finally block only closes
                // what an exception left open mid-entry.
                out.close();
                out = null;
                in.close();
                in = null;
                
            }
        }
        finally
        {
            // 关闭
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (zipFile != null)
            {
                try
                {
                    zipFile.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    
    /**
     * 检查是否有对应图标
     * @param zipFile
     * @param fileName
     * @return true：有图标  false：没有图标
     * @throws IOException
     */
    public static boolean hasIcon(ZipFile zipFile,String fileName) throws IOException {
        // Every entry is scanned, and directory entries never match; the name must equal the full
        // in-archive path exactly, and a null fileName throws a NullPointerException at equals.
        Enumeration entries = zipFile.getEntries();
        boolean hasCorrectIcon=false;
        while (entries.hasMoreElements())
        {
            ZipEntry zipEntry = (ZipEntry)entries.nextElement();
            zipEntry.getName();
            if (zipEntry.isDirectory())
            {
                continue;
            }
            else
            {
                if(fileName.equals(zipEntry.getName())){
                    hasCorrectIcon=true;
                    break;
                }
            }
        }
        return hasCorrectIcon;
    }
    
    /**
     * 获取并解压压缩包 返回配置文件路径
     * 
     * @param zipFile
     *            ZIP的文件流
     * @param outputDirectory
     *            要解压缩路径
     * @param fileName
     *            配置文件名
     * @param totalSize
     *            安装大小上限
     * @return
     * @throws BusinessException
     */
    public static String UnZip(ZipFile zipFile, String outputDirectory, String fileName, long totalSize)
            throws BusinessException
    {
        // size sums the declared sizes of all file entries except the named one; a null
        // outputDirectory or fileName throws here or below and surfaces as code 106.
        long size = 0;
        String configFilePath = null;
        try
        {
            Enumeration entries = zipFile.getEntries();
            if (!outputDirectory.endsWith("/"))
            {
                outputDirectory += "/";
            }
            // 创建文件夹
            File fOutputDir = new File(outputDirectory);
            if (!fOutputDir.exists())
            {
                fOutputDir.mkdir();
            }
            while (entries.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry)entries.nextElement();
                String szName = zipEntry.getName();
                File file = new File(outputDirectory + szName);
                // Directory entries are neither created nor counted toward size.
                if (zipEntry.isDirectory())
                {
                    continue;
                }
                else
                {
                    // Only the entry whose full name equals fileName is written; its parent
                    // folders are not created, so a nested name such as "a/config.xml" fails to
                    // open for writing unless "a" already exists, and ends as code 106.
                    if (fileName.equals(zipEntry.getName()))
                    {
                        InputStream in = null;
                        FileOutputStream out = null;
                        // 读取ZIP包中的文件
                        in = zipFile.getInputStream(zipEntry);
                        try
                        {
                            // 生成文件
                            out = new FileOutputStream(file);
                            byte[] bufferSize = new byte[1024];
                            int readLen = 0;
                            while ((readLen = in.read(bufferSize, 0, 1024)) != -1)
                            {
                                out.write(bufferSize, 0, readLen);
                            }
                        }
                        finally
                        {
                            try
                            {
                                if (out != null)
                                {
                                    out.close();
                                }
                            }
                            finally
                            {
                                in.close();
                            }
                        }
                        // If several entries share the name, each overwrites the file and the path
                        // from the last one is returned.
                        configFilePath = file.getPath();
                        continue;
                    }
                    // This test always passes, because directories were already skipped above.
                    if (!zipEntry.isDirectory())
                    {
                        // 计算包解压后的总大小
                        size += zipEntry.getSize();
                    }
                }
                
            }
            // 判断wgt包是否小于安装大小上限
            if (totalSize < size)
            {
                // The size check runs first, so an oversized archive that also lacks the named
                // entry reports 104, not 103.
                throw new BusinessException(104);
            }
            // 判断config.xml是否存在
            if (configFilePath == null)
            {
                throw new BusinessException(103);
            }
        }
        catch (BusinessException ex)
        {
            // Rethrown as is, so codes 103 and 104 are not turned into 106 by the generic catch
            // below.
            throw ex;
        }
        catch (Exception ex)
        {
            // Any I/O or runtime failure becomes code 106; a partly written config file is left on
            // disk.
            throw new BusinessException(106);
        }
        
        return configFilePath;
    }
}
