/*
 * Draws the bitmap at its own size with its top-left corner at the bounds' top-left; the bounds'
 * width and height are ignored.
 */
package com.neusoft.neuapps.appsCenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 不缩放、直接画出一张位图的Drawable（图标已按大小做好）
 */
public class FastBitmapDrawable extends Drawable
{
	private final Bitmap mBitmap;

	public FastBitmapDrawable(Bitmap b)
	{
		mBitmap = b;
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(mBitmap, getBounds().left, getBounds().top, null);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Alpha and color filters are ignored, so the bitmap is always drawn with a null Paint.
	 */
	@Override
	public void setAlpha(int alpha)
	{
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
	}

	@Override
	public int getIntrinsicWidth()
	{
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return mBitmap.getHeight();
	}
}
