/*
 * Finds and deletes recorded liveness videos in the app's external Movies directory. Each file
 * name is a fixed prefix, the MD5 hex of the token and a suffix, so one token always maps to the
 * same path. getLDTVideo returns that file only when it exists, and RemoveAllLDTVideo deletes
 * every file with the prefix.
 */
package com.valmeza.livingdetection;

import android.content.Context;
import android.os.Environment;

import com.valmeza.livingdetection.device.ByteUtils;
import com.valmeza.livingdetection.device.HashUtils;
import com.valmeza.livingdetection.util.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class EsVideoManager {

	final static String videoPrefixName = "ES_LDT_VIDEO";

	public static void RemoveAllLDTVideo(Context context){
		File vfile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath());
		// A missing directory means nothing was recorded, so there is nothing to delete.
		if(!vfile.exists() || !vfile.isDirectory()){
			return;
		}

		File[] files = vfile.listFiles();

		for (int i = 0; i < files.length; i++) {
			// This removes every recording regardless of token.
			if(files[i].getName().startsWith(videoPrefixName)){
				files[i].delete();
			}
		}
	}

	/**
	 *
	 * @param token
	 * @return
	 */
	public static File getLDTVideo(Context context, String token){
		String videoPath = getLivingDetectVideoPath(context, token);
		// A blank path comes back when building it threw, and it is reported like a missing file.
		if(StringUtil.isBlank(videoPath)) return null;

		File file = new File(videoPath);

		if (file.exists()){
			return file;
		}else {
			return null;
		}
	}

	public static String getLivingDetectVideoPath(Context context, String token){
		return getLivingDetectVideoPath(context,token,"mp4");
	}

	public static String getLivingDetectVideoPath(Context context, String token,String videoSuffixName){
		// Any exception while building the path gives an empty string instead of throwing.
		try {
			String safeToken = token2SafeString(token);
			// <外部存储>/Android/data/<包名>/files/Movies/ES_LDT_VIDEO<token的MD5>.mp4
			return String.format("%s/%s%s.%s",context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath(), videoPrefixName, safeToken,videoSuffixName);
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * If hashing throws, the empty string is kept, so the file name is only the prefix and the
	 * suffix.
	 */
	private static String token2SafeString(String token){
		String safeString = "";

		try {
			// The token is JSON text, so its UTF-8 bytes are hashed: one file per token.
			byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);
			byte[] md5Bytes = HashUtils.digest(HashUtils.HashAlgorithm.MD5.getAlgorithm(),tokenBytes);
			safeString = ByteUtils.toHexString(md5Bytes);
		}catch (Exception e){
			//do nothing
		}
		return safeString;
	}
}
