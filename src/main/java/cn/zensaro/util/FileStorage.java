/*
 * Builds path strings for per-user storage under a root string, and offers file helpers for
 * recursive delete, bitmap saving, copying and reading a file into bytes. Every path getter passes
 * a caller-supplied root string to joinPath. joinPath inserts the fixed subdirectory s[8] and then
 * appends each non-empty segment. The static block fills s first, then builds the image and cache
 * suffixes from s[3], and finally records the external storage root.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.zensaro.core.log.Log2;

public final class FileStorage {
	
	/**
	 * Public and mutable. It is set at class load to the external storage directory's path string.
	 */
	public static String externalRootDir;
	
	/**
	 * Built in the static block as separator, s[3], separator and one further piece, and appended
	 * to the root with no extra separator.
	 */
	private static final String cacheDirSuffix;

    /**
     * Since the suffix begins with File.separator, a root of "/a" yields "/a/" followed by the
     * rest of the suffix.
     */
    public static String getCacheRoot(String context) {
		return context + cacheDirSuffix;
	}

	public static String getCacheFile(String context, String fileName) {
		return getCacheRoot(context) + File.separator + fileName;
	}
	
	private static final String imageDirSuffix;

    public static String getImageRoot(String context) {
		return context + imageDirSuffix;
	}

	public static String getImageFile(String context, String fileName) {
		return getImageRoot(context) + File.separator + fileName;
	}

    /**
     * Returns an empty string when username is empty or namespace is null. Otherwise it builds
     * root/s[8]/appKey/category/namespace+username/s[3]/s[5]. namespace and username are joined
     * with no separator, so "ns" and "bob" give "nsbob".
     */
    public static String getCachePath(String context, String appKey,
                                          String namespace, String username, String category) {
		if(TextUtils.isEmpty(username) || namespace == null)
			return "";
		return joinPath(context, appKey,category, namespace + "" + username, s[3], s[5]);
	}

	public static String getImagePath(String context, String appKey,
                                          String namespace, String username, String category) {
		if(TextUtils.isEmpty(username) || namespace == null)
			return "";
		return joinPath(context, appKey, category,
				namespace + "" + username, s[3], s[4]);
	}

	public static String getDataPath(String context, String appKey,
                                         String namespace, String username, String category) {
		if(TextUtils.isEmpty(username) || namespace == null)
			return "";
		// The explicit array is equivalent to the varargs calls above. Here the last segment is
		// s[0], with no s[3] level in between.
		return joinPath(context, new String[]{appKey,category,
                namespace + "" + username,s[0]});
	}

	public static String getTempPath(String context, String appKey,
                                         String namespace, String username, String category) {
		if(TextUtils.isEmpty(username) || namespace == null)
			return "";
		return joinPath(context, new String[]{appKey,category,
                namespace + "" + username,s[7]});
	}

	/**
	 * Null or empty segments are skipped. For example, root "/r" with segments "app", "" and
	 * "nsbob" gives "/r/" + s[8] + "/app/nsbob". The root itself is not checked.
	 */
	private static String joinPath(String context, String... paths) {
		String relativePath = s[8];
		String path = context + File.separator + relativePath;
		for (String subPath : paths) {
			if (!TextUtils.isEmpty(subPath)) {
				path += File.separator + subPath;
			}
		}
		return path;
	}

    /**
     * Targets the common parent of the data, temp, cache and image paths built above, so one call
     * removes all of that user's files under this appKey and category.
     */
    public static void deleteStorageFile(String context, String appKey,
                                             String namespace, String username, String category) {
		String path = "";
		if (!TextUtils.isEmpty(username) && namespace != null) {
			path = joinPath(context, appKey, category, namespace + ""
					+ username);
		}
		deleteRecursive(new File(path));
	}

	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. Any failure is only logged, and the walk carries on.
	 */
	private static void deleteRecursive(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteRecursive(child);
			}
		}
		if (!file.delete()) {
			Log2.debug(s[2], s[1] + file);
		}
	}

	/**
	 * Only the directory is created. The returned File may not exist yet.
	 */
	public static File getOrCreateFile(String path, String fileName) {
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return new File(path, fileName);
	}

	/**
	 * Returns null only for a null argument. The File is returned even when writing throws, so a
	 * non-null result does not prove the bitmap was written.
	 */
	public static File saveBitmapFile(Bitmap bitmap, String filepath) {

		if (bitmap == null || filepath == null) {
			return null;
		}
		File file = new File(filepath);
		BufferedOutputStream fos = null;
		try {
			// Parent directories are created only when the target file is missing.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

		} catch (IOException e) {
			Log2.warn(s[2], s[6], e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log2.debug(s[2], e.getMessage(), e);
				}
			}
		}
		return file;
	}

	/**
	 * Overwrites the destination and copies in 1 KB chunks. Exceptions reach the caller, and both
	 * streams are closed in finally.
	 */
	public static void copyFile(File from, File to) throws IOException {
		Log2.debug(s[2], s[9] + from + s[10] + to);
		if (!to.exists()) {
			to.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Reads the whole file into memory. It returns null if the file cannot be opened or a read
	 * fails.
	 */
	public static byte[] readFileBytes(String path) {
		try {
			File file = new File(path);
			FileInputStream input = new FileInputStream(file);

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readResult = 0;
			while ((readResult = input.read(buffer)) != -1) {
				output.write(buffer, 0, readResult);
			}
			input.close();
			output.close();
			return output.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Eleven slots, filled in order by the same state machine as in BitmapUtils, ending at case 9.
	 */
	private static final String[] s;
	static {
		String[] strings = new String[11];
		String encoded = "";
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
					case 0: key = 77; break;
					case 1: key = 116; break;
					case 2: key = 120; break;
					case 3: key = 2; break;
					default: key = 82; break;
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
				case 7: strings[i] = decoded; encoded = ""; n = 8; i = 9; break;
				case 8: strings[i] = decoded; encoded = ""; n = 9; i = 10; break;
				case 9: strings[i] = decoded; break decoding;
				default: strings[i] = decoded; encoded = ""; n = 0; i = 1; break;
			}
		}
		s = strings;

		// This must run after s is assigned, because both suffixes begin with separator, s[3] and
		// separator. Each suffix then appends a piece decoded with the same five-value key.
		StringBuilder b = new StringBuilder();
		b.append(File.separator).append(s[3]).append(File.separator);
		encoded = "";
		char[] ca = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0: key = 77; break;
				case 1: key = 116; break;
				case 2: key = 120; break;
				case 3: key = 2; break;
				default: key = 82; break;
			}
			ca[index] = (char) (ca[index] ^ key);
			index++;
		} while (index < ca.length);
		imageDirSuffix = b.append(new String(ca).intern()).toString();

		b = new StringBuilder();
		b.append(File.separator).append(s[3]).append(File.separator);
		encoded = "";
		ca = encoded.toCharArray();
		index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0: key = 77; break;
				case 1: key = 116; break;
				case 2: key = 120; break;
				case 3: key = 2; break;
				default: key = 82; break;
			}
			ca[index] = (char) (ca[index] ^ key);
			index++;
		} while (index < ca.length);
		cacheDirSuffix = b.append(new String(ca).intern()).toString();

		// Concatenating with an empty string turns the File into its path string.
		externalRootDir = Environment.getExternalStorageDirectory() + "";
	}

}
