/*
 * In debug builds only, appends a timestamped record of each dialog opened or closed to a summary
 * text file in a "debug info" folder under the app's external files directory. Callers reach it
 * through an eagerly created singleton. Each call builds the folder path, creates the folder if
 * absent and formats the current time. It then opens the file in append mode, writes and closes
 * it, so no writer is held between calls.
 */
package com.galmeto.base.utils;

import android.util.Log;

import com.quararen.ut.AppCache;
import com.quararen.ut.constans.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrintDialogNameHandler {
    private static final String TAG = PrintDialogNameHandler.class.getSimpleName();

    private PrintDialogNameHandler() {
    }

    private static PrintDialogNameHandler INSTANCE = new PrintDialogNameHandler();

    public static PrintDialogNameHandler getInstance() {
        return INSTANCE;
    }


    /**
     * debug包中统计弹框名字的逻辑<br/>
     * 外部文件目录/debug info/收集的日志(只有debug包有)_弹框名字信息汇总.txt
     *
     * @param isOpenDialog 是否是打开弹框。true打开弹框，false关闭弹框
     * @param dialogName   dialog名字
     */
    public void printInfoToSdCard(String dialogName, boolean isOpenDialog) {
        // Release builds return here, before any storage access.
        if (!Constants.isDebug) {
            return;
        }
        String text = "";
        // The prefix marks the record as either an open or a close of the named dialog.
        if (isOpenDialog) {
            text = "打开的dialog名字为: ";
        } else {
            text = "关闭的dialog名字为: ";
        }
        String files = AppCache.getContext()
                .getExternalFilesDir(null)
                .getAbsolutePath()
                + File.separator;
        String dumpfolder = files + "debug info"
                + File.separator;
        Log.e("dumpToSDCard--> ", dumpfolder);

        File dirs = new File(dumpfolder);
        if (!dirs.exists()) {
            dirs.mkdirs(); // 创建文件夹
        }
        // The timestamp has one-second resolution, so two calls within the same second write
        // identical dates.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        String date = sDateFormat.format(new Date(System
                .currentTimeMillis()));
        Log.e(TAG, dumpfolder + date + ".trace");
        File file = new File(dumpfolder,
                "收集的日志(只有debug包有)_弹框名字信息汇总.txt");
        try {
            // 追加写入，保留之前记录的弹框信息
            PrintWriter pw = new PrintWriter(
                    new BufferedWriter(new FileWriter(file, true)));
            // Each call adds exactly two lines: the timestamp, then the prefix followed by the
            // dialog name.
            pw.println(date);
            pw.println(text + dialogName);
            pw.close();

        } catch (IOException e) {
            // Write failures are only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
