/*
 * Caches downloaded attachments on external storage, one folder per file id, so a file is fetched
 * only once. getAttchment finds a kept file and saveAttchment writes one.
 */
package wa.android.crm.attachment;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The attachments already downloaded, each kept under its file id on the external storage.
 */
public class AttchmentUtils {
	private static File dir(String fileid) {
		return new File(Environment.getExternalStorageDirectory(), "com" + File.separator + "yonyou" + File.separator + "attachment" + File.separator + fileid);
	}

	/**
	 * The file kept for the id, or null when it has not been downloaded.
	 */
	public static File getAttchment(Context context, String fileid) {
		File[] files = dir(fileid).listFiles();
		// listFiles gives null when the folder does not exist, and only the first file of the
		// folder is used.
		return files == null || files.length == 0 ? null : files[0];
	}

	/**
	 * Keeps the downloaded content under the id and the file's name.
	 */
	public static File saveAttchment(String fileid, String filename, byte[] content) throws IOException {
		File dir = dir(fileid);
		dir.mkdirs();
		// getName keeps only the last part of the name, so "a/b.pdf" is written as "b.pdf" inside
		// the id folder.
		File file = new File(dir, new File(filename).getName());
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}
}
