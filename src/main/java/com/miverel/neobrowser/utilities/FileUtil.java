/*
 * Stores data in the app's private internal storage under a given name, copies files, and reads
 * text files back as strings. The storeLocalFile overloads report failure by printing the stack
 * trace and returning false instead of throwing. readStringFile passes its file stream to
 * convertStreamToString.
 */
package com.miverel.neobrowser.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class FileUtil {

	
	public static boolean storeLocalFile(Context context,Uri uri,String key)
	{
		try {
			// If the content cannot be opened, openInputStream throws FileNotFoundException, and
			// the method returns false.
			if(storeLocalFile(context,context.getContentResolver().openInputStream(uri),key))
				return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean storeLocalFile(Context context,String fileContent, String key) {
		try (FileOutputStream fileOutput = context.openFileOutput(key, Context.MODE_PRIVATE)) {
		    // getBytes uses the platform default charset, and MODE_PRIVATE replaces any existing
		    // file with the same key.
		    fileOutput.write(fileContent.getBytes());
		    return true;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return false;
	}

	public static boolean storeLocalFile(Context context,InputStream inputStream, String key)
	{	

		try (FileOutputStream fileOutput = context.openFileOutput(key, Context.MODE_PRIVATE);
			 InputStream input = inputStream) {

		byte[] buffer = new byte[1024];
		int numOfBytes = 0;

		// A null stream skips the copy loop, so the call still leaves an empty file under key and
		// returns true.
		if(inputStream != null){
			while((numOfBytes = inputStream.read(buffer)) != -1){
				fileOutput.write(buffer, 0, numOfBytes);
			}
		}
		return true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Missing parent directories and the destination file are created first, and opening the
	 * output stream truncates an existing destination.
	 */
	public static void copyFiles(File src, File dst) throws IOException {
		if (!dst.getParentFile().exists())
			dst.getParentFile().mkdirs();

		if (!dst.exists())
			dst.createNewFile();

		FileChannel outChannel = null;
		FileChannel inChannel = null;

		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();

			// Doing the actual transfer
			outChannel.transferFrom(inChannel, 0, inChannel.size());

			// Cleaning up
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}



	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Each line terminator becomes a single newline, and one is added after the last line,
			// so "a\r\nb" returns "a\nb\n".
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	public static String readStringFile(String path) throws Exception {
		File f = new File(path);
		try (FileInputStream fin = new FileInputStream(f)) {
			return convertStreamToString(fin);
		}
	} 
}
