/*
 * A shared ImageManger creates a new PickFragment for each request, sets its count and listener,
 * and adds it with a synchronous commit, so the fragment's onCreate launches the system picker
 * right away. The fragment's onActivityResult gathers the returned URIs, copies content URIs into
 * cache files, removes the fragment, and only then calls the listener.
 */
package com.torvatix.basemodel.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torvatix.basemodel.photopicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image selection through the system picker. A headless fragment receives the picker's result,
 * so the calling activity needs no onActivityResult. The chosen images are copied to the cache
 * folder and handed over as file paths; nothing is delivered when the user cancels.
 */
public class ImageManger {

    private static final ImageManger INSTANCE = new ImageManger();
    private static final String FRAGMENT_TAG = "ImageManger";

    public interface OnImageSelectedListener {
        void onIntentCallBack(List<ImageItem> list);
    }

    public static ImageManger getInstance() {
        return INSTANCE;
    }

    /**
     * showCamera and crop are not offered by the system picker; selectedImages is not used.
     */
    public void openImageSelectDialog(Activity activity, boolean showCamera, boolean crop, int maxCount,
                                      @Nullable List<ImageItem> selectedImages, OnImageSelectedListener listener) {
        PickFragment fragment = new PickFragment();
        // Set before the commit because onCreate, which runs during commitNowAllowingStateLoss,
        // reads both fields; the activity must be a FragmentActivity or the cast throws.
        fragment.maxCount = maxCount;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 7301;
        int maxCount = 1;
        OnImageSelectedListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the framework after recreation comes back through the
            // no-argument constructor with no listener, so it removes itself instead of opening a
            // second picker.
            if (listener == null) {
                remove();
                return;
            }
            // EXTRA_ALLOW_MULTIPLE is only a request; a picker may ignore it, which is why the
            // result loop caps at maxCount.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) return;
            List<ImageItem> items = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                // Multiple picks arrive as ClipData and a single pick through getData(), so both
                // are checked, ClipData first.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // Caps items kept, not URIs seen. With maxCount 3 and five picks where the
                    // second fails to copy, picks one, three and four are kept.
                    if (items.size() >= maxCount) break;
                    String path = toFilePath(requireContext(), uri);
                    if (path != null) items.add(new ImageItem(path));
                }
            }
            remove();
            // A cancel, an empty result or a failure of every copy leaves the list empty, and then
            // the listener is not called at all.
            if (!items.isEmpty() && listener != null) listener.onIntentCallBack(items);
        }

        private void remove() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private static String toFilePath(Context context, Uri uri) {
            // file: URIs are used in place with no copy; any other scheme is streamed into a new
            // cache file named from the current time.
            if ("file".equals(uri.getScheme())) return uri.getPath();
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
