package com.telvitra.util;

import android.graphics.Bitmap;

public abstract interface FileUtils$ImageCallback
{
  public abstract void onImageLoaded(Bitmap paramBitmap, String paramString);
}
