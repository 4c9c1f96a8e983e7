/*
 * Static Android helpers for date strings, directories under external storage, file reading and
 * deletion, photo compression with EXIF rotation, Base64 and bitmap conversion, system intents
 * (share, browse, mail, camera, open file), unit conversion and device or app information. There
 * is no instance state. Each method that needs a Context gets it from
 * BaseApplication.getInstance(), and all storage paths sit under the one APP_File root. Several
 * chains connect the helpers: getPathFile relies on getFileIsExist; getBase64 runs getZoomPhoto
 * (which uses readPictureDegree) and then readFile; setSaveScreenImage combines getPathFile,
 * getDateTime and setRefreshPicture; the intent helpers build file URIs through getUri. Many
 * methods catch exceptions and return "", null, an empty array or the launcher icon instead of
 * throwing.
 */
package com.norrodor.Utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.norrodor.Dialog.DialogUtil;
import com.norrodor.WenXianSanZi.BaseApplication;
import com.norrodor.WenXianSanZi.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Every method is static, and any method that uses BaseApplication.getInstance() needs the
 * application instance to exist before it is called.
 */
public class CommonClass {

    /**************************************************************************常量定义类**************************************************************************/
    /**
     * 日期类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ Format_1, Format_2, Format_3, Format_4 })
    @interface DateTimeFormat {}
    public static final String Format_1 = "yyyy-MM-dd HH:mm:ss";
    public static final String Format_2 = "yyyyMMddHHmmss";
    public static final String Format_3 = "yyyy-MM-dd";
    public static final String Format_4 = "HH:mm:ss";

    /**
     * 文件名称
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ PathFileName_WebView, PathFileName_ScreenImage, PathFileName_Log, PathFileName_Photo, PathFileName_ShearPhoto, PathFileName_APK })
    @interface PathFileName {}
    /**
     * Each name becomes a subdirectory under the APP_File root when passed to getPathFile, so
     * changing a value moves where that kind of file is stored.
     */
    public static final String PathFileName_WebView = "WebView";
    public static final String PathFileName_ScreenImage = "ScreenImage";
    public static final String PathFileName_Log = "Log";
    public static final String PathFileName_Photo = "Photo";
    public static final String PathFileName_ShearPhoto = "ShearPhoto";
    public static final String PathFileName_APK = "APK";

    /**
     * 获取手机信息 所需
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ PhoneInfoName_IMEI, PhoneInfoName_IMSI, PhoneInfoName_MODEL, PhoneInfoName_BRAND, PhoneInfoName_VERSION, PhoneInfoName_MAC })
    @interface PhoneInfoName {}
    /**
     * Keys matched by the switch in getPhoneInfo; the switch compares against these constants, so
     * the strings must stay distinct.
     */
    public static final String PhoneInfoName_IMEI = "IMEI";
    public static final String PhoneInfoName_IMSI = "IMSI";
    public static final String PhoneInfoName_MODEL = "MODEL";
    public static final String PhoneInfoName_BRAND = "BRAND";
    public static final String PhoneInfoName_VERSION = "VERSION";
    public static final String PhoneInfoName_MAC = "MAC";


    /**************************************************************************公共静态参数类**************************************************************************/
    /**
     * 系统文件名称
     */
    private static final String APPPath = "APP_File";


    /**************************************************************************公共操作类**************************************************************************/

    /**
     * 获取当前时间 默认格式化
     *
     * @return
     */
    public static String getDateTime(@DateTimeFormat  String _Format) {
        // Lowercase mm means minutes and uppercase MM means months in SimpleDateFormat patterns,
        // so the patterns above depend on that case.
        SimpleDateFormat sdf = new SimpleDateFormat(_Format);//小写的mm表示的是分钟
        // The time zone is pinned to GMT+08 and not taken from the device, so the same instant
        // gives the same string on any phone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return sdf.format(new Date());
    }

    /**
     * 获取当前文件存储路径
     *
     * @return
     */
    public static String getPathFile(@PathFileName String _PathFileName) {
        //系统文件路径
        String pathFile = Environment.getExternalStorageDirectory().getPath() + File.separator + APPPath;
        // Creates the APP_File root first; mkdirs would also create it, but the result of each
        // step is ignored and the path is returned whether or not creation succeeded.
        getFileIsExist(pathFile, true);
        //指定类型路径
        pathFile = pathFile + File.separator + _PathFileName;
        // Example: PathFileName_Log gives "<external storage>/APP_File/Log", created as a
        // directory if it is absent.
        getFileIsExist(pathFile, true);
        return pathFile;
    }

    /**
     * 获取手机信息
     *
     * @param _phoneInfoName
     * @return
     */
    public static String getPhoneInfo(@PhoneInfoName String _phoneInfoName) {
        // Any failure, including a missing service or a null WifiInfo, falls through to the catch
        // and yields "".
        try {
            TelephonyManager phoneMgr = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // The permission check runs before the switch, so without READ_PHONE_STATE every key
            // returns "", including MODEL, BRAND and VERSION, which read only Build fields.
            if (ActivityCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            switch (_phoneInfoName) {
                case PhoneInfoName_IMEI:
                    return phoneMgr.getDeviceId();
                case PhoneInfoName_IMSI:
                    return phoneMgr.getSubscriberId();
                case PhoneInfoName_MODEL:
                    return android.os.Build.MODEL;
                case PhoneInfoName_BRAND:
                    return android.os.Build.BRAND;
                case PhoneInfoName_VERSION:
                    return android.os.Build.VERSION.RELEASE;
                case PhoneInfoName_MAC:
                    // The Wi-Fi manager is taken from the application context, not from the
                    // application object used for the telephony service above.
                    WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    return wifiInfo.getMacAddress();
                default:
                    return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 文件是否存在
     * return 是否存在
     */
    public static boolean getFileIsExist(@NonNull String _Path, boolean _isCreate) {
        // Despite the name, with _isCreate true a missing path is created as a directory tree,
        // never as a file; the return value is the existence check made after that attempt.
        try {
            // Empty or null paths return false before any File is built.
            if (TextUtils.isEmpty(_Path))
                return false;
            File filePath = new File(_Path);
            if (!filePath.exists() && _isCreate)
                filePath.mkdirs();
            return filePath.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 删除指定文件，如果是目录则递归删除
     */
    public static void deleteFile(@NonNull String _Path) {
        // Empty or null paths are ignored.
        if (TextUtils.isEmpty(_Path))
            return;
        try {
            File file = new File(_Path);
            // Children are deleted first because File.delete does not remove a directory that
            // still has entries; the directory itself is removed after the recursion has emptied
            // it.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i].getPath());
                }
                file.delete();
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 获取地址文件名称
     * @param _url
     * @return
     */
    public static String getUrlName(@NonNull String _url) {
        try {
            // Drops everything from the first '?' and keeps the text after the last '/'. Example:
            // "a/b/c.png?v=2" splits to "a/b/c.png", and lastIndexOf returns 3, so the result is
            // "c.png". A string with no '/' is returned whole, because lastIndexOf gives -1 and
            // substring starts at 0.
            String[] name = _url.split("\\?");
            _url = name[0].substring(name[0].lastIndexOf("/") + 1);
            return _url;
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the name falls back to a Format_2 timestamp, so callers always get a
            // non-null name.
            return CommonClass.getDateTime(CommonClass.Format_2);
        }

    }

    /**
     * 文件转base64
     *
     * @param _Path
     * @return
     */
    public static String getBase64(String _Path) {
        if (TextUtils.isEmpty(_Path))
            return "";
        // The extension test is case-insensitive. For JPG and PNG files the encoded bytes come
        // from the path getZoomPhoto returns: a "TB_" copy when the file is at least 200 KB, or
        // the original file otherwise.
        if (_Path.toLowerCase().endsWith(".jpg")||_Path.toLowerCase().endsWith(".png")) {
            _Path = getZoomPhoto(_Path);
        }

        try {
            // readFile returns an empty array when reading fails, which encodes to "" without
            // going through the catch.
            byte[] pic_base64 = readFile(_Path);
            return android.util.Base64.encodeToString(pic_base64, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * bitmap转base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = "";
        ByteArrayOutputStream outputStream = null;
        try {
            // A null or already recycled bitmap skips encoding and returns "". The bitmap is
            // re-encoded as JPEG at quality 100 before Base64, so any alpha channel is lost.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmap != null) {
                    outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    byte[] bitmapByte = outputStream.toByteArray();
                    result = android.util.Base64.encodeToString(bitmapByte, android.util.Base64.DEFAULT);
                    outputStream.flush();
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    // 数据量大的照片进行压缩
    public static String getZoomPhoto(String _imgpath) {
        // Files under 200 KB skip all the work below, and the original path is returned unchanged.
        File file = new File(_imgpath);
        long fileTotalSize = file.length();
        long maxValue = 200 * 1024;
        if (fileTotalSize >= maxValue) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(_imgpath, opts);
            int height = opts.outHeight;
            int width = opts.outWidth;
            // a=压缩比例平方根
            double a = Math.sqrt(fileTotalSize / (float) maxValue);

            // 压缩率
            opts.outHeight = (int) (height / a);
            opts.outWidth = (int) (width / a);
            // 压缩倍数
            opts.inSampleSize = (int) (a + 0.5);
            // The first decode above only filled in the bounds; turning this flag off makes the
            // next decode return real pixels, and BitmapFactory writes the decoded size back into
            // outWidth and outHeight.
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(_imgpath, opts);
            int lastQuality = 90;
            // 把图片的质量设置成压缩以后的状态
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first pass is at quality 100; the loop below then tries 90, 80 and so on, and
            // stops once the JPEG is 500 KB or less or after the quality-20 pass.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // 如果压缩完还是大于500K 的话进行质量压缩
            while (baos.toByteArray().length / 1024 > 500 && lastQuality > 10) {
                // 把图片的质量设置成压缩以后的状态
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, lastQuality, baos);
                lastQuality -= 10;
            }
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // Decoding the re-encoded bytes gives a bitmap with the lossy compression applied;
            // this bitmap is the one rotated and written out.
            Bitmap bit = BitmapFactory.decodeStream(isBm, null, null);
            // Camera files often keep portrait photos as landscape pixels with an EXIF tag, so the
            // bitmap is rotated here because the new file carries no EXIF data.
            int degree = CommonClass.readPictureDegree(_imgpath);
            if (degree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // The rotation uses the whole bitmap, sized from the outWidth and outHeight that
                // the decode at 304 wrote back, and createBitmap returns a new bitmap with the
                // width and height swapped for 90 and 270 degrees.
                bit = Bitmap.createBitmap(bit, 0, 0, opts.outWidth, opts.outHeight, matrix, true);
            }
            // The output goes next to the source with a "TB_" prefix on the file name, and that
            // new path is what the method returns. Any earlier copy is deleted first.
            _imgpath = _imgpath.replace(file.getName(), "TB_" + file.getName());
            File lastFile = new File(_imgpath);
            if (lastFile.exists()) {
                lastFile.delete();
            }
            try {

                FileOutputStream out = new FileOutputStream(lastFile);
                // Written at JPEG quality 100, so the quality reduction chosen in the loop above
                // is not reapplied; the output size comes from that reduced image re-encoded at
                // full quality.
                if (bit.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                }
                out.close();
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        return _imgpath;
    }


    /**
     * 读取照片信息
     *
     * @param _imgpath
     * @return
     */
    public static int readPictureDegree(String _imgpath) {
        // EXIF orientations other than the three rotations (normal, mirrored or missing) leave the
        // result at 0, and so does an unreadable file, whose IOException is caught.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(_imgpath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 读取文件转二进制数组
     *
     * @param _files
     * @return
     */
    public static byte[] readFile(String _files) {
        try {
            File file = new File(_files);
            FileInputStream in = new FileInputStream(file);
            // Reads in 1000-byte chunks into a growing buffer, so the whole file ends up in
            // memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);

            byte[] b = new byte[1000];

            int n;

            while ((n = in.read(b)) != -1) {

                out.write(b, 0, n);
            }

            in.close();
            out.close();

            return out.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Failure gives an empty array, not null, so callers can encode or measure the result
        // without a null check.
        return new byte[]{};
    }

    /**
     * 获取本地html 页面
     *
     * @param _htmlPath
     * @return
     */
    public static String getHtmlStream(String _htmlPath) {
        String result = "";
        try {
            // The path is relative to the app's assets folder, for example "html/index.html".
            InputStream in = BaseApplication.getInstance().getAssets().open(_htmlPath);
            if (in == null)
                return result;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            out.close();
            in.close();

            byte[] htmlBytes = out.toByteArray();
            // Bytes are decoded with the platform default charset.
            result = new String(htmlBytes);
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 兼容7.0拍照获取的uri
     *
     * @param imgIn
     * @return
     */
    public static Uri getUri(String imgIn) {
        Uri imgUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(BaseApplication.getInstance(), BaseApplication.getInstance().getPackageName() + ".provider", new File(imgIn));
            } else {
                imgUri = Uri.fromFile(new File(imgIn));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imgUri;
    }

    /**
     * 保存bitmap
     *
     * @param _ShareBitmap
     * @param _PathFile
     */
    public static String saveBitmap(Bitmap _ShareBitmap, String _PathFile) {
        File file = new File(_PathFile);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            _ShareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return _PathFile;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 截屏保存图片
     *
     * @param _View
     * @return
     */
    public static String setSaveScreenImage(View _View) {
        String pathFile = "";
        Bitmap bmp;
        FileOutputStream out;
        // The file name is the Format_2 timestamp plus ".png" in the ScreenImage directory, whose
        // folders getPathFile creates if needed.
        pathFile = getPathFile(PathFileName_ScreenImage) + "/" + getDateTime(Format_2) + ".png";
        try {
            // The view must already be laid out: a width or height of 0 makes createBitmap throw,
            // and the catch then returns "".
            bmp = Bitmap.createBitmap(_View.getWidth(), _View.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas();
            cas.setBitmap(bmp);
            _View.draw(cas);
            out = new FileOutputStream(pathFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            LogConstants.getInstance().Log("截图保存成功：" + pathFile);
            // The media scan is requested right after compress has written the PNG data.
            setRefreshPicture(pathFile);
            out.flush();
            out.close();
            bmp.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogConstants.getInstance().setExceptionString(ex).Log("截图保存失败：");
            pathFile = "";
        }
        return pathFile;
    }

    /**
     * 启动拍照
     *
     * @param _localPath
     * 拍摄照片保存位置
     */
    public static Intent getNewPhoto(String _localPath) {
        // Only builds the intent; the caller starts it for a result, and the camera writes the
        // photo to the URI from getUri instead of returning a thumbnail.
        Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(_localPath));
        mCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return mCameraIntent;
    }

    /**
     * 启动系统分享程序
     */
    public static void setShareImage(String _ImgPath) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("image/*");//设置分享内容的类型

        try {
            // Inserting a MediaStore row for the file gives a content URI that other apps can
            // read. If the insert fails, the FileProvider or file URI from getUri is used instead.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, new File(_ImgPath).getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            //这一步会向图库添加图片
            Uri uri = BaseApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
        } catch (Exception ex) {
            ex.printStackTrace();
            Uri uri = getUri(_ImgPath);
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容
        }
        share_intent = Intent.createChooser(share_intent, "分享");
        // FLAG_ACTIVITY_NEW_TASK is required because the chooser is started from the application
        // context, not from an activity.
        share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(share_intent);
    }

    /**
     * 启动系统分享程序
     */
    public static void setShareText(String _ShareText) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_TEXT, _ShareText);//添加分享内容
        share_intent = Intent.createChooser(share_intent, "分享");
        // Same as for images: starting from the application context needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(share_intent);
    }

    /**
     * 启动系统访问默认浏览器
     */
    public static void setHttpURL(String _Url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(_Url);
        // Setting both the data and the type "text/html" together with CATEGORY_BROWSABLE limits
        // the handlers to apps that declare they can open web content.
        intent.setDataAndType(content_url, "text/html");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * 打开邮件
     *
     * @param _Mail
     */
    public static void setMail(String _Mail) {
        // The address is appended to "mailto:" without encoding, and ACTION_SENDTO with that URI
        // is handled by mail apps only.
        Uri uri = Uri.parse("mailto:" + _Mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * android 打开file:///协议文件
     *
     * @param fileFullName
     */
    public static void setOpenFile(Context context, String fileFullName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 自定义打开方式
            String type = MIME_MapTable.getMIMEType(fileFullName);
            intent.setDataAndType(getUri(fileFullName), type);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent.createChooser(intent, "请选择对应的软件打开该文件！");
            // If no installed app handles the type, startActivity throws
            // ActivityNotFoundException, and the catch shows a dialog telling the user to install
            // a suitable app.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.getInstance().SingleDialogShow(context, "文件打开失败", "请前往应用市场下载相关软件！", null);
        }
    }

    /**
     * 更新相册
     *
     * @param _saveFile
     */
    public static void setRefreshPicture(String _saveFile) {
        try {
            final String path = _saveFile;
            //通知图库更新
            new MediaScannerConnection(BaseApplication.getInstance(), new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    MediaScannerConnection msc = null;
                    msc.scanFile(path, "image/jpeg");
                }

                public void onScanCompleted(String path, Uri uri) {
                    MediaScannerConnection msc = null;
                    msc.disconnect();
                }
            });

            //发送广播通知更新图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(_saveFile)));
            BaseApplication.getInstance().sendBroadcast(intent);

            LogConstants.getInstance().Log("图库刷新成功");
        } catch (Exception ex) {
            ex.printStackTrace();
            LogConstants.getInstance().setExceptionString(ex).Log("图库刷新失败：");
        }
    }

    /**
     * 复制文本到粘贴板
     *
     * @param _Str
     */
    public static void setCopyText(String _Str) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with the text.
        cm.setText(_Str);
    }


    /**
     * 获取图片
     *
     * @param _Size
     * @param _ImageId
     * @return
     */
    //设置应用中图片的属性显示
    public static Drawable getDrawable(int _Size, int _ImageId) {
        // The size is given in dp and converted, so the drawable covers the same physical size on
        // every screen density.
        int size = dp2px(_Size);
        Drawable image = ContextCompat.getDrawable(BaseApplication.getInstance(), _ImageId);
        // The bounds are set explicitly because a Drawable draws into its bounds, which are
        // otherwise left at their default; the result is a square of size by size pixels.
        image.setBounds(0, 0, size, size);
        return image;
    }

    /**
     * 从dp转到px
     */
    public static int dp2px(float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpVal * BaseApplication.getInstance().getResources()
                .getDisplayMetrics().density + 0.5f);
    }

    /**
     * 从sp转到px
     */
    public static int sp2px(float spVal) {
        // scaledDensity also includes the user's font-size setting, so sp values grow with larger
        // system text.
        return (int) (spVal * BaseApplication.getInstance().getResources()
                .getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 获取手机所有应用程序
     */
    public static String getPhoneAppInfos() {
        try {
            // 显示在包管理器中安装在系统上的所有应用程序包的列表。
            List<PackageInfo> packageInfos = BaseApplication.getInstance().getPackageManager().getInstalledPackages(0);
            StringBuffer sbStr = new StringBuffer();
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo p = packageInfos.get(i);
                // 得到应用程序包信息
                ApplicationInfo app = p.applicationInfo;
                // 判断应用程序是否是属于用户安装的程序，而不是系统应用程序
                boolean isUser = ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
                if (isUser) {
                    // 取得软件的名字
                    String apkName = app.loadLabel(BaseApplication.getInstance().getPackageManager()).toString() + "(" + p.versionName + "),";
                    sbStr.append(apkName);
                }
            }
            return sbStr.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 验证某个服务是否正在运行
     *
     * @param className 服务类名
     * @return true代表正在运行，false代表服务没有正在运行
     */
    public static boolean isServiceRunning(String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services reported by the system are checked, so a service
        // beyond that count is not found.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Matching uses the fully qualified class name, for example "com.example.MyService"; a
            // simple name never matches.
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 脱敏处理 隐藏电话中间部分
     *
     * @param _PhoneNumber
     * @return
     */
    public static String FormatPhoneNumber(String _PhoneNumber) {
        // Empty input and input of 3 characters or fewer both give "". Input of 4 characters gives
        // starCount = 0 and is returned unmasked.
        if (TextUtils.isEmpty(_PhoneNumber))
            return "";
        try {
            if (!TextUtils.isEmpty(_PhoneNumber) && _PhoneNumber.length() > 3) {
                // Example: "13812345678" has 11 characters, so starCount = 4 and the result is
                // "138****5678". The 3-character prefix is kept, and the suffix is what remains
                // after the stars.
                int starCount = (_PhoneNumber.length() - 3) / 2;
                if (starCount <= 0)
                    return _PhoneNumber;
                String stars = "";
                for (int i = 0; i < starCount; i++) {
                    stars += "*";
                }
                _PhoneNumber = _PhoneNumber.substring(0, 3) + stars + _PhoneNumber.substring(3 + stars.length(), _PhoneNumber.length());
            } else {
                _PhoneNumber = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return _PhoneNumber;
    }

    /**
     * 转换base64 为图片
     *
     * @param _Base64
     * @param _isRound
     * @return
     */
    public static Bitmap getBitmapBase64(String _Base64, boolean _isRound) {
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(_Base64)) {
                // A malformed Base64 string throws IllegalArgumentException, which is caught; a
                // decode that returns null also ends in the launcher icon fallback below.
                byte[] bytes = android.util.Base64.decode(_Base64, android.util.Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        // With _isRound set, setBitmapRound recycles the decoded bitmap and returns a new one.
        return _isRound ? setBitmapRound(bitmap) : bitmap;
    }

    /**
     * 虚拟地址转图片
     *
     * @param _Path
     * @param _isRound
     * @return
     */
    public static Bitmap getBitmapPath(String _Path, boolean _isRound) {
        Bitmap bm = null;
        try {
            if (!TextUtils.isEmpty(_Path)) {
                File file = new File(_Path);
                // A missing file, like an empty path, falls through to the launcher icon.
                if (file.exists()) {
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                        bm = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bm == null)
            bm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        if (_isRound)
            bm = setBitmapRound(bm);
        return bm;
    }

    /**
     * 生存圆形头像
     *
     * @param mBitmap
     * @return
     */
    public static Bitmap setBitmapRound(Bitmap mBitmap) {
        Bitmap reCroppedImage = null;
        try {
            // Takes a square whose side is the shorter edge, offset by a third of the extra
            // length. Example: 300x200 gives a side of 200 and an x offset of (300 - 200) / 3 =
            // 33.
            int smallest_len = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            Bitmap cropped_bitmap = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - smallest_len) / 3,
                    (mBitmap.getHeight() - smallest_len) / 3, smallest_len, smallest_len);
            // The output keeps the source config when it has one, and otherwise uses ARGB_8888 so
            // the corners outside the circle can be transparent.
            reCroppedImage = Bitmap.createBitmap(smallest_len, smallest_len, (mBitmap.getConfig() != null ? mBitmap.getConfig() : Bitmap.Config.ARGB_8888));
            Canvas canvas = new Canvas(reCroppedImage);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(cropped_bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            Paint ringPaint = new Paint();
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(10);
            ringPaint.setColor(Color.WHITE);
            // 设置画笔的样式为圆角
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
            ringPaint.setAntiAlias(true);// 设置画笔的锯齿效果
            ringPaint.setDither(true);
            ringPaint.setAlpha(125);
            // 第一个参数为圆的x坐标， 第二个参数为圆的y坐标， 第三个参数为圆的半径， 第四个参数为画笔。
            canvas.drawCircle(smallest_len / 2f, smallest_len / 2f, (smallest_len - 20) / 2f, paint);
            canvas.drawCircle(smallest_len / 2f, smallest_len / 2f, (smallest_len - 20) / 2f, ringPaint);

            try {
                if (cropped_bitmap != null && !cropped_bitmap.isRecycled()) {
                    cropped_bitmap.recycle();
                }
                // The input bitmap is recycled here, so callers must not use the bitmap they
                // passed in after this call.
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the launcher icon is returned, so the result is never null when that
            // resource decodes.
            reCroppedImage = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        }
        return reCroppedImage;
    }


    /**
     * 将白色过滤掉
     *
     * @param bitmap 原始的bitmap值
     * @return 透明值的bitmap
     */
    public static Bitmap getBitmpWhiteReplaceTransparent(Bitmap bitmap) {
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeght = bitmap.getHeight();
            // A new ARGB_8888 bitmap is needed because the source config may have no alpha channel
            // to hold transparency.
            Bitmap TransparentBitmap = Bitmap.createBitmap(bitmapWidth,
                    bitmapHeght, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < bitmapHeght; i++) {
                for (int j = 0; j < bitmapWidth; j++) {
                    int color = bitmap.getPixel(j, i);
                    int g = Color.green(color);
                    int r = Color.red(color);
                    int b = Color.blue(color);
                    int a = Color.alpha(color);
                    // 由于图片的白色背景值类r=255,g=255,b=255
                    if (g >= 250 && r >= 250 && b >= 250) {
                        a = 0;
                    }
                    // Per-pixel getPixel and setPixel calls cost width times height calls each, so
                    // large bitmaps are slow.
                    TransparentBitmap.setPixel(j, i, Color.argb(a, r, g, b));
                }
            }
            return TransparentBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the source bitmap is returned unchanged.
        return bitmap;
    }

    /**
     * 获取文件大小 可读性方法
     *
     * @param size
     * @return
     */
    public static String getReadableFileSize(float size) {
        // "###.#" keeps at most one decimal place and drops a trailing zero.
        DecimalFormat df = new DecimalFormat("###.#");
        float temp = 0.0f;
        String unit = " KB";
        if (size > 1024) {
            // The input is treated as bytes. Example: 1536 gives 1.5 KB; 3145728 gives 3072 KB,
            // and then 3 M after the next step.
            temp = size / 1024;
            unit = " KB";
        }
        if (temp > 1024) {
            temp = temp / 1024;
            unit = " M";
        }
        if (temp > 1024) {
            temp = temp / 1024;
            unit = " G";
        }
        return df.format(temp) + unit;
    }

    /**
     * 获取APP版本名
     */
    public static String getVersionName() {
        try {
            PackageManager mPackageManager = BaseApplication.getInstance().getPackageManager();
            // Reads this app's own package, so the NameNotFoundException covered by the catch is
            // not expected in practice.
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            return mPackageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
