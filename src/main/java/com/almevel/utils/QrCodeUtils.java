/*
 * Builds a QR code bitmap from text with ZXing and can paint a logo scaled to a fifth of its width
 * at the centre. createQrCode encodes the content into a bit matrix, turns it into black and white
 * ARGB pixels, and then hands the result to overlayLogo when a logo is given. Empty content yields
 * null. An encoding or drawing failure is logged, and the method returns null.
 */
package com.almevel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/*  
 * 创建二维码
 */   
public class QrCodeUtils {

	/*  
     * @param logo即二维码中间的logo图片  
     */  
	private static Bitmap overlayLogo(Bitmap QRbitmap, Bitmap logo) {
		// Null QR input or a zero QR dimension gives null, and a missing or zero-sized logo
		// returns the QR unchanged.
		Bitmap bitmap = null;

		// QRbitmap为空时直接返回null
		if (QRbitmap == null) {
			return null;
		}

		// 如果logo为空，则直接返回不带logo的二维码图片
		if (logo == null) {
			return QRbitmap;
		}

		// logo宽度为二维码宽度的1/5
		int QRWidth = QRbitmap.getWidth();
		int QRHeight = QRbitmap.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		// QR二维码图片的宽或高等于0，图标的宽或高等于0
		if (QRWidth == 0 || QRHeight == 0) {
			return null;
		}

		if (logoWidth == 0 || logoHeight == 0) {
			return QRbitmap;
		}
		
		// 计算图像的缩放值  
		float scaleFactor = QRWidth * 1.0f / 5f / logoWidth;

		bitmap = Bitmap.createBitmap(QRWidth, QRHeight, Bitmap.Config.ARGB_8888);
		
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(QRbitmap, 0, 0, null);
			// Scaling around the centre keeps the centre point fixed, so the logo placed centred
			// in unscaled coordinates stays centred after shrinking.
			canvas.scale(scaleFactor, scaleFactor, QRWidth / 2, QRHeight / 2);

			canvas.drawBitmap(logo, (QRWidth - logoWidth) / 2, (QRHeight - logoHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			// Any drawing failure discards the result and returns null.
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}

	/*  
     * @param content 用于生成二维码中的文字内容  
     * @param desiredWidth 图片的宽度  
     * @param desiredHeight 图片的高度  
     * @param centerBitmap 位于二维码中间的logo图片  
     * 生产二维码图片  
     */    
	public static Bitmap createQrCode(String content, int desiredWidth, int desiredHeight,
                                      Bitmap centerBitmap) {
		Bitmap codeBitmap = null;
		try {
			// 生成编码矩阵
			BitMatrix matrix;

			if (content == null || "".equals(content)) {
				return null;
			}

			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H is ZXing's highest error correction, leaving room for a logo to cover part
			// of the code.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A quiet-zone margin of 2 modules around the code.
			hints.put(EncodeHintType.MARGIN, 2);

			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					desiredWidth, desiredHeight, hints);

			// 二维矩阵转为一维像素数组
			int[] pixels = new int[desiredWidth * desiredHeight];

			// Row-major layout: with width 200, pixel (x=5, y=2) goes to index 2*200+5 = 405.
			for (int y = 0; y < desiredHeight; y++) {
				for (int x = 0; x < desiredWidth; x++) {
					if (matrix.get(x, y)) {
						pixels[y * desiredWidth + x] = 0xff000000; // 黑色
					} else {
						pixels[y * desiredWidth + x] = 0xffffffff; // 白色
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			codeBitmap = Bitmap.createBitmap(desiredWidth, desiredHeight,
					Bitmap.Config.ARGB_8888);
			codeBitmap.setPixels(pixels, 0, desiredWidth, 0, 0, desiredWidth,
					desiredHeight);

			if (centerBitmap != null) {
				// The overlay can return null, which replaces the plain QR bitmap.
				codeBitmap = overlayLogo(codeBitmap, centerBitmap);
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		// Null if encoding threw a WriterException, because codeBitmap was never assigned.
		return codeBitmap;
	}
}
