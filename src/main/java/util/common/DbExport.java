package util.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import util.Logger;

/**
 * Copies the app's SQLite file (command.db) to the root of external storage, for inspection.
 */
public class DbExport {

    private static final String DB_NAME = "command.db";

    public void DbExport() {
        File src = new File(Environment.getDataDirectory(), "data/kr.co.daldetor.commander2/databases/" + DB_NAME);
        File dst = new File(Environment.getExternalStorageDirectory(), DB_NAME);
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            out.transferFrom(in, 0, in.size());
            Logger.log("DbExport -> " + dst.getAbsolutePath());
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
