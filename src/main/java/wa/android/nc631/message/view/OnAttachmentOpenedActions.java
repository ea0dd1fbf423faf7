/*
 * Maps a file extension to a MIME type through a flat table of pairs. ishavethisfile tells whether
 * an extension is known, and getAttachmentIntent builds a view intent for a local file with that
 * type.
 */
package wa.android.nc631.message.view;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens a downloaded attachment with the app that views its file type.
 */
public class OnAttachmentOpenedActions {
	/**
	 * An even index holds a lower-case extension and the next index its MIME type; the loop steps
	 * by two, so every added entry must keep this pairing.
	 */
	private static final String[] TYPES = { "txt", "text/plain", "pdf", "application/pdf", "doc",
			"application/msword", "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
			"xls", "application/vnd.ms-excel", "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
			"ppt", "application/vnd.ms-powerpoint", "pptx",
			"application/vnd.openxmlformats-officedocument.presentationml.presentation", "jpg", "image/jpeg", "jpeg",
			"image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp" };

	/**
	 * The MIME type of a file type such as "doc" or ".PDF", or null when it is none of TYPES.
	 */
	private static String mimeType(String filetype) {
		if (filetype != null) {
			// Takes the text after the last dot and lower-cases it: "report.PDF" gives "pdf", and
			// a name without a dot is used whole.
			String ext = filetype.substring(filetype.lastIndexOf('.') + 1).toLowerCase();
			for (int i = 0; i < TYPES.length; i += 2) {
				if (TYPES[i].equals(ext)) {
					return TYPES[i + 1];
				}
			}
		}
		return null;
	}

	public static boolean ishavethisfile(String filetype) {
		return mimeType(filetype) != null;
	}

	public static Intent getAttachmentIntent(File file, String filetype) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// For an unknown extension the type passed here is null.
		intent.setDataAndType(Uri.fromFile(file), mimeType(filetype));
		return intent;
	}
}
