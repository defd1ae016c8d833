/*
 * Decodes a GIF stream through the ImageIO reader into one BufferedImage, and getBitmap copies
 * that image's pixels into an Android Bitmap, so read must come first. The status codes tell a
 * missing stream or reader apart from a stream that fails to decode.
 */
package com.pelvozo.android.sdk;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads a GIF with the JDK's ImageIO GIF reader and keeps its first frame.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * Set only by a successful read; a failed read keeps the frame of an earlier one.
	 */
	private BufferedImage frame;

	/**
	 * Returns STATUS_OK when the stream held a GIF whose first frame decoded.
	 */
	public int read(InputStream is) {
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
		if (!readers.hasNext()) {
			return STATUS_OPEN_ERROR;
		}
		ImageReader reader = readers.next();
		try {
			ImageInputStream input = ImageIO.createImageInputStream(is);
			reader.setInput(input);
			frame = reader.read(0);
			input.close();
			return STATUS_OK;
		} catch (Exception e) {
			return STATUS_FORMAT_ERROR;
		} finally {
			// dispose runs on every path after a reader was found, including the failing one.
			reader.dispose();
		}
	}

	/**
	 * The first frame, or null before a successful read.
	 */
	public Bitmap getBitmap() {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		// getRGB fills ARGB ints row by row with a scan width of width, the layout createBitmap
		// expects: a 2x3 image gives 6 ints, with pixel (x, y) at y*2+x.
		int[] pixels = frame.getRGB(0, 0, width, height, null, 0, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
