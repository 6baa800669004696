/*
 * readFile sizes its buffer from the file length and reads until it is full; writeFile replaces
 * any existing contents; each closes its stream in finally, even when an exception is thrown.
 */
package com.sollafen.dungeonascendance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a whole file into bytes and writes bytes over a file.
 */
public class IOUtils {

	public static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				// read may return fewer bytes than asked, hence the loop; -1 before the buffer is
				// full means the file got shorter.
				int count = in.read(data, read, data.length - read);
				if (count < 0)
					throw new IOException("Unexpected end of file: " + path);
				read += count;
			}
		} finally {
			in.close();
		}
		return data;
	}

	public static void writeFile(String path, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
