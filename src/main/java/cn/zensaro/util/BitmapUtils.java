/*
 * Decodes image files at reduced resolution and writes bitmaps as PNG files into suffixed
 * directories. decodeSampledBitmap reads only the image bounds, hands them to
 * calculateInSampleSize, then decodes again with a fresh Options object. decodeAndSaveBitmap
 * chains that decode with saveImage and then recycles the bitmap. The three save methods differ
 * only in the directory suffix they pass to writeBitmap, and those suffixes come from the table s
 * filled when the class loads.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zensaro.core.log.Log2;

public final class BitmapUtils {

    /**
     * The caller's options object is changed: inJustDecodeBounds is left true and its out fields
     * are filled. Being static synchronized, this shares the class lock with the save methods, so
     * decodes and writes run one at a time.
     */
    public static synchronized Bitmap decodeSampledBitmap(String path,
            BitmapFactory.Options options, int expectedSize, float scaleNum) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the null
        // it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);


        // A new Options object is used for the real decode, so nothing from the caller's options
        // except the two sizes copied below reaches it, and inJustDecodeBounds there no longer
        // matters.
        BitmapFactory.Options optionsCopy = new BitmapFactory.Options();
        optionsCopy.inSampleSize = BitmapUtils.calculateInSampleSize(options,
                scaleNum, expectedSize);
        optionsCopy.outWidth = options.outWidth;
        optionsCopy.outHeight = options.outHeight;
        optionsCopy.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, optionsCopy);
    }

    /**
     * Worked example: dstWidth 150 and scaleSize 1 give maxNum 150 and maxConf 22500. A 1200x900
     * image then gives ratioConf = ceil(sqrt(1080000/22500)) = ceil(6.93) = 7 and ratioSize =
     * min(8, 6) = 6. That makes inSampleSize 7, which rounds up to 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            float scaleSize, int dstWidth) {
        Log2.debug(s[1], new StringBuilder().append(s[4]).append(scaleSize).append(s[2]).append(dstWidth).toString());
        int maxNum = (int) (dstWidth * scaleSize);
        int maxConf = (int) Math.pow(maxNum, 2);
        // ratioConf compares pixel areas, so the image's total area is brought near maxNum
        // squared; ratioSize compares each side and takes the smaller ratio.
        int ratioConf = maxConf == -1 ? 1 : (int) Math.ceil(Math.sqrt((double) options.outWidth
                * options.outHeight / (double) (maxConf)));
        int ratioSize = maxNum == -1 ? 128 : (int) Math.min(
                Math.floor((double) options.outWidth / maxNum),
                Math.floor((double) options.outHeight / maxNum));

        int roundedSize;
        int inSampleSize;
        // In the normal case this keeps the larger of the two ratios, so the area bound wins
        // whenever it asks for more shrinking than the side bound.
        if (ratioSize < ratioConf) {
            inSampleSize = ratioConf;
        } else {
            inSampleSize = maxConf == -1 && maxNum == -1 ? 1
                    : maxNum == -1 ? ratioConf : ratioSize;
        }
        // Values up to 8 round up to a power of two (3 gives 4, 7 gives 8), and zero or negative
        // values give 1. Larger values round up to a multiple of 8, so 9 gives 16 and 17 gives 24.
        if (inSampleSize <= 8) {
            roundedSize = 1;
            while (roundedSize < inSampleSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (inSampleSize + 7) / 8 * 8;
        }
        Log2.debug(s[1], new StringBuilder().append(s[5]).append(options.outWidth).append(s[3])
                .append(options.outHeight).toString());
        Log2.debug(s[1], new StringBuilder().append(s[0]).append(roundedSize).toString());

        return roundedSize;
    }

    /**
     * The target size is fixed at 150 and the caller supplies only the scale. The result is the
     * absolute path written, or null if decoding or writing failed.
     */
    public static String decodeAndSaveBitmap(String sourcePath,
            BitmapFactory.Options options, float scaleSize, String fileName,
            String targetPath) {
        String path = null;
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(sourcePath, options,
                150, scaleSize);
        if (null != bitmap) {
            path = BitmapUtils.saveImage(targetPath, bitmap, fileName);
            // The bitmap stays local to this method, so its pixel memory is released as soon as
            // the file is written.
            bitmap.recycle();
        }

        return path;
    }

    public static synchronized String saveBitmap(String to, Bitmap bitmap, String fileName) {
        return writeBitmap(to, bitmap, s[7], fileName);
    }

    public static synchronized String saveThumbnail(String to, Bitmap bitmap, String fileName) {
        return writeBitmap(to, bitmap, s[6], fileName);
    }

    private static synchronized String saveImage(String to, Bitmap bitmap, String fileName) {
        return writeBitmap(to, bitmap, s[8], fileName);
    }

    /**
     * Returns null for a null bitmap or on any I/O failure, and otherwise the absolute path of the
     * written file. The directory name is to followed directly by suffix, with no separator added
     * between them.
     */
    private static synchronized String writeBitmap(String to, Bitmap bitmap, String suffix, String fileName) {
        String path = null;
        if (bitmap == null) {
            return null;
        }

        FileOutputStream ostream = null;
        try {
            // If mkdirs fails, opening the stream throws FileNotFoundException, which is caught
            // below, and the method returns null.
            File catchRootPath = new File(to + "" + suffix);
            if (!catchRootPath.exists()) {
                catchRootPath.mkdirs();
            }
            File file = new File(catchRootPath.getAbsoluteFile(), fileName);
            // createNewFile returns false for an existing file, and the stream opened next then
            // truncates that file and overwrites it.
            file.createNewFile();
            ostream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, ostream);
            ostream.flush();
            // path is set only after compress and flush return without an exception, so an I/O
            // failure leaves it null.
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a caught exception.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    /**
     * A table of log tags, log messages and directory suffixes, filled once in the static block
     * below.
     */
    private static final String[] s;
    static {
        String[] strings = new String[9];
        String encoded = "";
        // n records which slot is filled next. The default branch fills slot 0 and sets n to 0.
        // Each case k fills slot k+1, and case 7 fills slot 8 and leaves the loop, so the nine
        // entries are set in order.
        int n = -1;
        int i = 0;
        decoding:
        while (true) {
            char[] ca = encoded.toCharArray();
            // each character is XOR-ed with a repeating five-value key; the first one is always decoded
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0: key = 10; break;
                    case 1: key = 45; break;
                    case 2: key = 49; break;
                    case 3: key = 30; break;
                    default: key = 100; break;
                }
                ca[index] = (char) (ca[index] ^ key);
                index++;
            } while (index < ca.length);
            String decoded = new String(ca).intern();
            switch (n) {
                case 0: strings[i] = decoded; encoded = ""; n = 1; i = 2; break;
                case 1: strings[i] = decoded; encoded = ""; n = 2; i = 3; break;
                case 2: strings[i] = decoded; encoded = ""; n = 3; i = 4; break;
                case 3: strings[i] = decoded; encoded = ""; n = 4; i = 5; break;
                case 4: strings[i] = decoded; encoded = ""; n = 5; i = 6; break;
                case 5: strings[i] = decoded; encoded = ""; n = 6; i = 7; break;
                case 6: strings[i] = decoded; encoded = ""; n = 7; i = 8; break;
                case 7: strings[i] = decoded; break decoding;
                default: strings[i] = decoded; encoded = ""; n = 0; i = 1; break;
            }
        }
        s = strings;
    }


}
