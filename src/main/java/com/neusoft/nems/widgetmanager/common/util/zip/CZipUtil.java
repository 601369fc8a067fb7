package com.neusoft.nems.widgetmanager.common.util.zip;

import com.neusoft.nems.widgetmanager.exception.BusinessException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

/**
 * 控制操作Zip文件的动作。
 *
 */
public class CZipUtil {

  /** ZIP的压缩处理。<br>
   * @param zipFileName : 存储ZIP名的全路径
   * @param inputFile : 存储ZIP对象的File
   * @throws Exception */
  public static void zip(String zipFileName, File inputFile) throws Exception {
    // 指定ZIP名
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
    // 执行判断，存储ZIP对象的File是文件还是文件乊
    zip(out, inputFile, "");
    // 关闭ZipOutputStream
    out.closeEntry();
    out.close();
  }

  /** ZIP的压缩处理。<br>
   * @param zipFileName : 存储ZIP名的全路径
   * @param inputFileList : 存储ZIP对象的File列表
   * @throws Exception */
  public static void zip(String zipFileName, List inputFileList) throws Exception {
    // 指定ZIP名
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
    zip(out, inputFileList, "");
    // 关闭ZipOutputStream
    out.closeEntry();
    out.close();
  }

  /** ZIP的压缩处理。<br>
   * @param os:OutputStream
   * @param inputFile : 存储ZIP对象的File
   * @throws Exception */
  public static void zip(OutputStream os, File inputFile) throws Exception {
    ZipOutputStream out = new ZipOutputStream(os);
    // 执行判断，存储ZIP对象的File是文件还是文件乊
    zip(out, inputFile, "");
    // 关闭ZipOutputStream
    out.closeEntry();
    out.close();
  }

  /** ZIP的压缩处理。<br>
   * @param os:OutputStream
   * @param inputFileList : 存储ZIP对象的File列表
   * @throws Exception */
  public static void zip(OutputStream os, List inputFileList) throws Exception {
    ZipOutputStream out = new ZipOutputStream(os);
    zip(out, inputFileList, "");
    // 关闭ZipOutputStream
    out.closeEntry();
    out.close();
  }

  /** ZIP的压缩处理。<br>
   * @param out : zip输出流
   * @param fileList : 需要存储的File列表
   * @param base : 存储根路径或空
   * @throws Exception */
  private static void zip(ZipOutputStream out, List fileList, String base) throws Exception {

    // 存储根路徂
    out.putNextEntry(new ZipEntry(base + "/"));
    String prefix = "";
    if (base.length() == 0) {
      prefix = "";
    } else {
      prefix = base + "/";
    }
    for (int i = 0; i < fileList.size(); i++) {
      // 单文件zip处理
      zip(out, (File)fileList.get(i), prefix + ((File)fileList.get(i)).getName());
    }
  }

  /** ZIP的压缩处理。<br>
   * @param out : zip输出流
   * @param f : 需要存储的File
   * @param base : 存储根路径或空
   * @throws Exception */
  private static void zip(ZipOutputStream out, File f, String base) throws Exception {

    // 文件和文件夹的分岐处理
    // f如果是文件夹的话
    if (f.isDirectory()) {
      // 取存储f的子目录，判断如乎f内也包含文件夹的处理（为了用递归）
      File[] fl = f.listFiles();
      // 把ZIP名称gen成源文件名+文件夹名部分。（压缩路徂加上子目录）
      // 把ZipEntry存储
      // 存储根路徂
      out.putNextEntry(new ZipEntry(base + "/"));
      String prefix = "";
      if (base.length() == 0) {
        prefix = "";
      } else {
        prefix = base + "/";
      }
      // 取子文件或子文件夹
      for (int i = 0; i < fl.length; i++) {
        // 递归进行处理（各个目录单独处理）
        zip(out, fl[i], prefix + fl[i].getName());
      }
    } else {
      // f如果是文件的话， 把ZIP名称gen成包路径+文件名部分。（压缩路徂加上文件名）
      // 把ZipEntry存储
      out.putNextEntry(new ZipEntry(base));
      // inputFile を基点に压缩对象FileのInputStreamを作成する
      FileInputStream in = new FileInputStream(f);
      // 定义1K的缓冲区域
      byte[] b = new byte[1024];
      // 压缩处理の读み込み数据获取乊后的读み込み结果的格纳先变数
      int len = 0;
      // 读み込み数据获取
      // read(b, int off, int len)第一个参数是读み込むデータの格纳先（byte[] b）
      //
      // 第二个参数には、读み込みデータの格纳先（byte[] b）にどの位置から格纳されるか
      // （开始位置。）
      // 第三个参数には、一度に读み込むデータ数（1024byte）。
      // read(b, int off, int len)の返却値は、读み込み数据获取の実行结果。
      // 没有可读取的数据的话就会返回-1。
      while ((len = in.read(b, 0, 1024)) != -1) {
        // 压缩读み込み取得的数据的存储
        // write(b, int off, int len)第一个参数是写出ZIP数据的格纳先（byte[] b）
        // 第二个参数是（byte[] b）的那一个位置
        // 第三个参数是写出ZIP数据の一回的数据数（1024byte）
        out.write(b, 0, len);
      }
      // InputStream的关闭
      in.close();
    }
  }

  /** 指定ZIP文件を指定ディレクトリにUNZIP處理を做成する。<br>
   * @param inputFileStream :ZIPファイル
   * @param outputDirectory:出力ディレクトリ名
   * @throws IOException */
  public static void UnZip(File inputFileStream, String outputDirectory) throws IOException {

    // 指定した入力ZIPおよび指定した出力ディレクトリ名勺一つでも空欄又はnullの場合、処理終了
    if ((inputFileStream == null) || (outputDirectory == null) || ("".equals(outputDirectory))) {
      return;
    }
    // 指定した出力ディレクトリ名は勺末尾'/'を持っていない場合前に'/'を加える
    if (!outputDirectory.endsWith("/")) {
      outputDirectory = outputDirectory + "/";
    }
    // 指定したディレクトリを作成
    File fOutputDir = new File(outputDirectory);
    if (!fOutputDir.exists()) {
      fOutputDir.mkdir();
    }
    // 指定したFileを使って、ZipFileを作成(編碼：GBK)
    ZipFile zipFile = new ZipFile(inputFileStream, "GBK");
    // ZipFileのEntryを一つずつ読み込む
    Enumeration entries = zipFile.getEntries(); // ZIP內の目錄列挙を取得
    while (entries.hasMoreElements()) {
      // ZipEntryの一つ
      ZipEntry entry = (ZipEntry)entries.nextElement();
      // entryの名前：ZIP内部のファイルまたはディレクトの名
      String name = entry.getName();
      // 出力先の名を持ちファイルを作成する
      File f = entryFile(fOutputDir, outputDirectory, name);
      // getName
      // のディレクトなら、今回のディレクトリを作成し、次のEntryを続きます
      if (entry.isDirectory()) {
        f.mkdirs();
      } else {
        // Entryは普通のファイルなら、前途のディレクトが存在しないかも知れないから、前途のディレクトを作成する
        File parent = f.getParentFile();
        if (parent != null && (!parent.exists())) {
          parent.mkdirs();
        }
        // 　InputStreamを取得
        InputStream in = zipFile.getInputStream(entry);
        FileOutputStream out = new FileOutputStream(f);

        // InputStream書き込むOutputStream
        byte[] buffer = new byte[1024];
        int readLen = 0;
        while ((readLen = in.read(buffer, 0, 1024)) != -1) {
          out.write(buffer, 0, readLen);
        }
        // インプットストリーム,アウトプットストリームの閉じ
        out.close();
        in.close();
      }
    }
  }

  /**
   * @Description: check if widget contain icon
   */
  public static boolean hasIcon(ZipFile zipFile, String fileName) throws IOException {
    boolean hasCorrectIcon = false;
    Enumeration entries = zipFile.getEntries();
    while (entries.hasMoreElements()) {
      // ZipEntry
      ZipEntry entry = (ZipEntry)entries.nextElement();
      // entry name
      String name = entry.getName();
      if (entry.isDirectory()) {
        continue;
      } else {
        if (fileName.equals(entry.getName())) {
          hasCorrectIcon = true;
          break;
        }
      }
    }
    return hasCorrectIcon;
  }

  /**
   * @param zipFile
   * @param outputDirectory
   * @param fileName
   * @param totalSize :User specified storage capacity
   * @return String :path of the extracted fileName entry
   * @throws BusinessException : throw BusinessException which has error code. <br/>
   *           104 if the size of the other entries exceeds totalSize <br/>
   *           103 if fileName is not found in the package<br/>
   *           106 if the input zip package cannot be read
   */
  public static String UnZip(ZipFile zipFile, String outputDirectory, String fileName, long totalSize)
      throws BusinessException {

    String configFilePath = null;
    long size = 0;
    try {
      // 　input stream
      Enumeration entries = zipFile.getEntries();
      InputStream in = null;
      // 存储位置整理
      if (!outputDirectory.endsWith("/")) {
        outputDirectory = outputDirectory + "/";
      }
      // 存储空间的确事
      File fOutputDir = new File(outputDirectory);
      if (!fOutputDir.exists()) {
        fOutputDir.mkdir();
      }

      // ZipEntry的获取，
      while (entries.hasMoreElements()) {
        // ZipEntry
        ZipEntry entry = (ZipEntry)entries.nextElement();
        // entry
        String name = entry.getName();
        if (entry.isDirectory()) {
          continue;
        } else {
          if (fileName.equals(entry.getName())) {
            File f = entryFile(fOutputDir, outputDirectory, name);
            // 只解压指定的文件
            in = zipFile.getInputStream(entry);
            // 排出流的生成
            FileOutputStream out = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int readLen = 0;

            while ((readLen = in.read(buffer, 0, 1024)) != -1) {
              out.write(buffer, 0, readLen);
            }
            // 输入输出流的关闭
            out.close();
            in.close();
            configFilePath = f.getPath();
            continue;
          }
          if (!entry.isDirectory()) {
            // 检查所保存的可用空间是足婾
            size += entry.getSize();
          }
        }
      }// end while
      // 如果给定的空间不足，返回错误
      if (totalSize < size) {
        throw new BusinessException(104);
      }
      if (configFilePath == null) {
        throw new BusinessException(103);
      }
      return configFilePath;
    } catch (BusinessException e) {
      throw e;
    } catch (Exception e) {
      // Invalid zip
      throw new BusinessException(106);
    }

  }

  /**
   * Rejects any entry whose canonical path leaves the output directory, such as "../x". Canonical
   * paths also resolve links. The base gets a trailing separator so "/out" cannot accept
   * "/outside/x". The second test lets a name that resolves to the directory itself through.
   */
  private static File entryFile(File outputDir, String outputDirectory, String name) throws IOException {
    File f = new File(outputDirectory + name);
    String basePath = outputDir.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    String filePath = f.getCanonicalPath();
    if (!filePath.startsWith(basePath) && !(filePath + File.separator).equals(basePath)) {
      throw new IOException("Entry is outside of the output directory: " + name);
    }
    return f;
  }

  public static void main(String[] args) {
    // for testing
    try {
      // 解压缩
      UnZip(new File("D:\\testzip\\memory photo 480x800.wgt"), "D:\\testzip\\memory photo 480x800");

    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception s) {
      s.printStackTrace();
    }

  }

}
