package io.draveza.service.main.helper;

import io.draveza.service.main.page.ActionFlowModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A session's access file: one JSON line per recorded action, appended in order.
 */
public class AccessStore {
    private File file;

    public AccessStore(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public synchronized void append(ActionFlowModel action) throws IOException {
        OutputStream out = new FileOutputStream(file, true);
        try {
            out.write((io.draveza.a.c_2.a(action) + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
