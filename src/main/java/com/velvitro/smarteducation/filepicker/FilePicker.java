package com.velvitro.smarteducation.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ArrayAdapter;

import com.velvitro.smarteducation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the device's folders from a root (the shared storage unless set): a tap on a folder
 * opens it, "..", goes up (not above the root), a tap on a file picks it (FILE mode); in
 * DIRECTORY mode the confirm button picks the open folder. Hidden entries show only when asked.
 */
public class FilePicker {
    public static final int DIRECTORY = 0;
    public static final int FILE = 1;
    private static final String UP = "..";

    private final Activity activity;
    private final int mode;
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private boolean showHideDir = true;
    private OnFilePickListener onFilePickListener;
    private AlertDialog dialog;
    File current;

    public FilePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setShowHideDir(boolean showHideDir) {
        this.showHideDir = showHideDir;
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        onFilePickListener = listener;
    }

    public void show() {
        open(new File(rootPath));
    }

    /** The entries of a folder: "..", below the root, then folders and files by name. */
    List<String> list(File dir) {
        List<String> names = new ArrayList<>();
        if (!dir.getAbsolutePath().equals(new File(rootPath).getAbsolutePath())) {
            names.add(UP);
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return names;
        }
        Arrays.sort(files);
        for (int pass = 0; pass < 2; pass++) {
            for (File file : files) {
                boolean wanted = pass == 0 ? file.isDirectory() : file.isFile() && mode == FILE;
                if (wanted && (showHideDir || !file.getName().startsWith("."))) {
                    names.add(file.getName() + (file.isDirectory() ? "/" : ""));
                }
            }
        }
        return names;
    }

    private void open(File dir) {
        if (dialog != null) {
            dialog.dismiss();
        }
        current = dir;
        final List<String> names = list(dir);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(dir.getAbsolutePath())
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                pick(names.get(which));
                            }
                        })
                .setNegativeButton(R.string.widgets_cancel, null);
        if (mode == DIRECTORY) {
            builder.setPositiveButton(R.string.widgets_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    picked(current);
                }
            });
        }
        dialog = builder.show();
    }

    void pick(String name) {
        File file = UP.equals(name) ? current.getParentFile() : new File(current, name);
        if (file.isDirectory()) {
            open(file);
        } else {
            dialog.dismiss();
            picked(file);
        }
    }

    private void picked(File file) {
        if (onFilePickListener != null) {
            onFilePickListener.onFilePicked(file.getAbsolutePath());
        }
    }

    public interface OnFilePickListener {
        void onFilePicked(String currentPath);
    }
}
