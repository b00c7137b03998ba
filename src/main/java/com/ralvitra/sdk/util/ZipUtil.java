/*
 * Extracts every entry of a zip file under an output folder, creating folders as needed and
 * refusing any entry whose resolved path falls outside that folder.
 */
package com.ralvitra.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Extracts a zip file into a folder. */
public class ZipUtil {

	public static void unZipFolder(String zipFile, String outDir) throws IOException {
		// The canonical form resolves ".." and links, so the prefix check below compares real
		// paths.
		File root = new File(outDir).getCanonicalFile();
		root.mkdirs();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
			byte[] buf = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(root, entry.getName()).getCanonicalFile();
				// The separator is appended so a sibling such as "out2" does not pass as inside
				// "out", and an entry resolving to the folder itself is refused; files written
				// before a refusal remain.
				if (!out.getPath().startsWith(root.getPath() + File.separator)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Needed for file entries whose folder entry is absent or comes later.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					int n;
					// read returns -1 at the end of the current entry, which ends this loop.
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				}
			}
		}
	}
}
