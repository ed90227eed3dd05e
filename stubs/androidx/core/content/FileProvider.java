// Stand-in for AndroidX Core's androidx.core.content.FileProvider.getUriForFile: content://authority/<file name>.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Unlike AndroidX, uses just the file name and never throws for an unconfigured folder.
        return new Uri.Builder().scheme("content").authority(authority).appendPath(file.getName()).build();
    }
}
