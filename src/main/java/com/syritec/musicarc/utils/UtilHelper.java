/*
 * Holds stateless static helpers. File paths become content Uris through AppFileProvider and go to
 * other apps to view or share, with read permission granted. Confirm and rename dialogs pass the
 * user's choice to one-method callbacks. Other helpers scale bitmaps or cut them to a circle, and
 * ask the system about packages, intents, the debug flag and network state.
 */
package com.syritec.musicarc.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.util.List;

/**
 * Description : 通用工具类
 */

public class UtilHelper {
    /**
     * Authority string passed to AppFileProvider.getUriForFile whenever a path is turned into a
     * content Uri.
     */
    private static final String AUTHORITY = "com.syritec.musicarc.fileprovider";

    /**
     * Callback for the delete dialog; it runs only when the positive button is pressed.
     */
    public interface OnClick {
        void onClick();
    }

    /**
     * Callback for the rename dialog; it receives the field's text exactly as typed, and an empty
     * string reaches it unchanged because nothing checks the text first.
     */
    public interface OnClickWithMsg {
        void onClick(String msg);
    }

    /**
     * 用其他应用播放音频
     */
    public static void playAudio(Context context, String path) {
        open(context, path, "audio/*");
    }

    /**
     * 用其他应用播放视频
     */
    public static void playVideo(Context context, String path) {
        open(context, path, "video/*");
    }

    /**
     * Builds an ACTION_VIEW intent from the content Uri and a wildcard MIME type. The read-grant
     * flag lets the receiving app open the file behind the Uri. When no app handles the type, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    private static void open(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, path), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast("没有可以打开的应用");
        }
    }

    /**
     * 分享文件
     */
    public static void share(Context context, String path) {
        // Always sends the audio MIME type with the stream extra. Wrapping the intent in
        // createChooser shows the system picker each time instead of going to a default app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    // 通过 AppFileProvider 得到 content Uri
    private static Uri getUri(Context context, String path) {
        return AppFileProvider.getUriForFile(context, AUTHORITY, new File(path));
    }

    /**
     * 删除确认框
     */
    public static void showDeleteDialog(Context context, final OnClick onClick) {
        // The negative button has a null listener, so it only closes the dialog and the callback
        // is not called.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定删除该文件吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.onClick();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 输入框对话框 (重命名)
     */
    public static void showRenameDialog(Context context, final OnClickWithMsg onClick) {
        // The EditText is declared final so the positive-button listener can read its text at the
        // moment the button is pressed.
        final EditText editText = new EditText(context);
        editText.setHint("请输入名称");
        new AlertDialog.Builder(context)
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.onClick(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoom(Bitmap bitmap, int width, int height) {
        // Scales each axis on its own, so the aspect ratio changes unless the target ratio
        // matches. For example, 200×100 to 100×100 gives sx 0.5 and sy 1.0. The true flag turns on
        // bitmap filtering while scaling.
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 裁成圆形
     */
    public static Bitmap circleBitmap(Bitmap bitmap) {
        // The output is a square of the shorter side, so 300×200 gives 200×200. The circle is
        // drawn first, and SRC_IN then keeps source pixels only where the circle is opaque. The
        // source is drawn at 0,0 without centering, so with 300×200 only its left 200 columns fall
        // inside.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static boolean isDebugVersion(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo; this is a build setting,
        // not whether a debugger is attached.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 是否安装了指定包名的应用 (如QQ)
     */
    public static boolean isQQClientAvailable(Context context, String packageName) {
        // Scans every installed package for an exact name match; any package name works here, not
        // only the one the method is named for.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Intent 是否有可以处理的界面
     */
    public static boolean isValidIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones an implicit startActivity can resolve to.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isNetWorkAvailable(Context context) {
        // A missing ConnectivityManager and no active network both give false; true means only
        // that the active network reports itself connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
