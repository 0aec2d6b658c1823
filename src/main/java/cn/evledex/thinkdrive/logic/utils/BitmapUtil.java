/*
 * Shrinks images in two ways. A decoded Bitmap is re-encoded as JPEG at falling quality until it
 * is about 200 KB or less, and a file is decoded with a sample size picked from its byte size. It
 * can also encode a Bitmap to PNG bytes.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {
	/**
	 * 压缩图片大小
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compress(Bitmap bitmap) {
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
		int size = 200;// 单位kb
		int count = 0;
		// Each pass halves the quality; at most six passes run before the loop stops.
		while (baos.toByteArray().length / 1024 > size) {
			System.out.println(baos.toByteArray().length / 1024 + "=====" + size);
			// 重置baos即让下一次的写入覆盖之前的内容
			options /= 2;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// 控制压缩次数
			count++;
			if (count > 5)
				break;

		}
		// 如果压缩过，需要将压缩后的图片保存下来
		if (options != 100) {
			// The caller's bitmap is recycled here and must not be used afterwards. The decoded
			// JPEG copy is returned in its place.
			bitmap.recycle();

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					baos.toByteArray());
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		return bitmap;
	}

	/**
	 * ww and hh are ignored; this only delegates to the size-based overload.
	 */
	public static Bitmap compress(String realPath, int ww, int hh) {
		return compress(realPath);
	}
	
	/**
	 * 按文件大小选择采样率解码图片
	 * 
	 * @param realPath
	 * @return
	 */
	public static Bitmap compress(String realPath) {

		BitmapFactory.Options op = new BitmapFactory.Options();
		
		int sampleSize = 2;
		long fileSize = FileUtil.getFileSizes(new File(realPath));
		// Example: a 300 KB file falls in the 256–512 KB band and gets sampleSize 4, so the image
		// decodes at a quarter of its width and height. The decoder rounds values such as 6 or 10
		// down to a power of two.
		if (fileSize < 128 * 1024) {
			sampleSize =1;
		}else if(fileSize < 256*1024){
			sampleSize =2;
		}else if(fileSize <512*1024){
			sampleSize =4;
		}else if(fileSize < 1024*1024){
			sampleSize =6;
		}else if(fileSize < 2048*1024){
			sampleSize =8;
		}else if(fileSize < 1024*4096){
			sampleSize =10;
		}else{
			sampleSize =16;
		}
		
		op.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(realPath, op);

	}
	public static byte[] Bitmap2BytesByQuality(Bitmap bm,int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return baos.toByteArray();
	}
}
