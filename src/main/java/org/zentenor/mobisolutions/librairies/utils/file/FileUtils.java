package org.zentenor.mobisolutions.librairies.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lecture de fichiers locaux (pages enregistrées utilisées en mode bouchon).
 */
public class FileUtils {

	/**
	 * Retourne tout le contenu du fichier, lu en UTF-8.
	 */
	public String readFile(String path) throws IOException {
		InputStream is = new FileInputStream(path);
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				content.write(buffer, 0, n);
			}
			// Decoded once at the end, so a multibyte character split between two reads stays
			// whole.
			return content.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
