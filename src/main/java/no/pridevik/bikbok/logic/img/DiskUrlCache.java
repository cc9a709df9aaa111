/*
 * Stores downloaded URL content as files in a cache directory and trims that directory by deleting
 * the oldest files once its size reaches a byte limit. The directory is on external storage when
 * it is mounted, and under the app's internal cache otherwise. Both save methods write to a file
 * named from the URL, delete that file on any failure, then trim. get, isExists and delete look up
 * the same file name. getCacheDir is evaluated on every call and sets mIsUsingInternalCache as a
 * side effect; that flag then picks which limit applies and whether the .nomedia marker is made.
 */
package no.pridevik.bikbok.logic.img;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class DiskUrlCache {

	private static final String DIR_EXTERNAL_CACHE = "Android/data/%s/cache";
	private static final String DIR_INTERNAL_CACHE = "/cache";

	private static final int BUFFER_SIZE = 2048;

	/**
	 * Set by every getCacheDir() call and read right after one, so it reflects the directory
	 * chosen last.
	 */
	private boolean mIsUsingInternalCache;
	private int mMaxExternalDiskUsage;
	private int mMaxInternalDiskUsage;

	private Context mAppContext;

	/**
	 * Limits are compared with summed file lengths, so they are in bytes.
	 */
	public DiskUrlCache(Context appContext, int maxExternalDiskUsage, int maxInternalDiskUsage) {
		mAppContext = appContext;
		mMaxExternalDiskUsage = maxExternalDiskUsage;
		mMaxInternalDiskUsage = maxInternalDiskUsage;

		createNomediaFile();
	}

	/**
	 * The body is written with HttpEntity.writeTo. consumeContent runs in finally, so the entity
	 * is drained on success and on failure.
	 */
	public boolean save(String url, HttpResponse response) {
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				OutputStream out = null;
				File file = null;
				try {
					file = getFileForUrl(url);
					file.getParentFile().mkdirs();
					out = new FileOutputStream(file);
					entity.writeTo(out);
				} catch (Throwable e) {
					// A body that broke off partway is not kept as a cached entry.
					if (file != null) {
						file.delete();
					}
					return false;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {

						}
					}

					try {
						entity.consumeContent();
					} catch (IOException e) {
					}
				}

				// Calling getCacheDir() here refreshes the flag, so the limit matches the
				// directory being trimmed. The new file can itself be trimmed: with a 100-byte
				// limit and a single 150-byte file, that file is deleted and false is returned.
				keepDirWithinSize(getCacheDir(), mIsUsingInternalCache ? mMaxInternalDiskUsage : mMaxExternalDiskUsage);
				return file != null && file.exists();
			}
		}
		return false;
	}

	/**
	 * Copies the stream in 2048-byte chunks and closes the caller's stream in every case.
	 */
	public boolean save(String url, InputStream in) {
		OutputStream out = null;
		File file = null;
		try {
			file = getFileForUrl(url);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);

			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (Throwable e) {
			if (file != null) {
				file.delete();
			}
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		keepDirWithinSize(getCacheDir(), mIsUsingInternalCache ? mMaxInternalDiskUsage : mMaxExternalDiskUsage);
		return file != null && file.exists();
	}

	/**
	 * A null url is ignored without error.
	 */
	public void delete(String url) {
		try {
			File file = getFileForUrl(url);
			file.delete();

		} catch (FileNotFoundException e) {
		}
	}

	public boolean isExists(String url) {
		try {
			File file = getFileForUrl(url);
			return file.exists();

		} catch (FileNotFoundException e) {
		}
		return false;
	}

	/**
	 * Returns null both for a null url and for a URL that is not cached.
	 */
	public File get(String url) {
		try {
			File file = getFileForUrl(url);
			if (file.exists()) {
				return file;
			}
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	public void clean() {
		File dir = getCacheDir();
		cleanDir(dir);
	}

	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		if (url != null) {
			try {
				String name = url.substring(url.lastIndexOf("/") + 1);
				fileName = url.hashCode() + "-"
						+ URLEncoder.encode(name, "UTF-8");

			} catch (UnsupportedEncodingException ex) {
			}
		}
		return fileName;
	}

	private File getFileForUrl(String url) throws FileNotFoundException {
		if (url == null) {
			throw new FileNotFoundException("Url for file is null");
		}
		return new File(getCacheDir(), getFileNameFromUrl(url));
	}

	/**
	 * The external path is <storage>/Android/data/<package>/cache, and the internal path is a
	 * "cache" subfolder of the app cache dir.
	 */
	private File getCacheDir() {
		File dir = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				String relPath = String.format(DIR_EXTERNAL_CACHE, mAppContext.getPackageName());
				dir = new File(file, relPath);
				mIsUsingInternalCache = false;
			}
		}

		if (dir == null) {
			mIsUsingInternalCache = true;
			dir = new File(mAppContext.getCacheDir(), DIR_INTERNAL_CACHE);
		}

		dir.mkdirs();
		return dir;
	}

	/**
	 * The marker is only made on external storage. After a new marker is created, the
	 * MEDIA_MOUNTED broadcast prompts a media rescan, so cached images stay out of gallery apps.
	 */
	private void createNomediaFile() {
		try {
			File nomedia = new File(getCacheDir(), ".nomedia");
			if (!mIsUsingInternalCache && !nomedia.exists()) {
				if (nomedia.createNewFile()) {
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
					intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
					mAppContext.sendBroadcast(intent);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Only direct files count toward the size. At or over maxSize, files are deleted oldest-first
	 * until the total drops below the limit. For example, with a 100-byte limit and files of 60
	 * bytes (oldest) and 50 bytes, the total is 110; deleting the 60-byte file leaves 50 and
	 * stops.
	 */
	private static void keepDirWithinSize(File dir, int maxSize) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				long folderSize = countDirSize(dir);
				if (folderSize >= maxSize) {
					Arrays.sort(files, new FileDateComparator());
					for (File file : files) {
						// The .nomedia marker is the oldest file but stays, so the media scanner
						// keeps skipping the cache.
						if (file.getName().equals(".nomedia")) {
							continue;
						}
						// Directories count as zero, as in countDirSize, and a failed delete does
						// not lower the running total.
						long fileSize = file.isDirectory() ? 0 : file.length();
						if (file.delete()) {
							System.out.println("DISK: file deleted. Size limit: " + maxSize);
							folderSize -= fileSize;
							if (folderSize < maxSize) {
								break;
							}
						}
					}
				}
			}
		}
	}

	private static long countDirSize(File dir) {
		// -1 marks a non-directory; keepDirWithinSize only calls this after checking
		// isDirectory().
		long size = -1;
		if (dir.isDirectory()) {
			size = 0;
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					size += file.isDirectory() ? 0 : file.length();
				}
			}
		}
		return size;
	}

	/**
	 * Deletes only direct children, including .nomedia; File.delete fails on non-empty
	 * subdirectories.
	 */
	private static void cleanDir(File dir) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Sorts ascending by lastModified, so the oldest file comes first.
	 */
	private static class FileDateComparator implements Comparator<File> {
		@Override
		public int compare(File o1, File o2) {
			long modified1 = o1.lastModified();
			long modified2 = o2.lastModified();
			return modified1 < modified2 ? -1 : (modified1 > modified2 ? 1 : 0);
		}
	}
}
