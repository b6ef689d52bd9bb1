// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (whose real decoder is
// native code), written from the app's one call, new GifDrawable(byte[]): bytes that do not start
// with a GIF signature, or cannot be decoded, raise IOException. The GIF is decoded with
// android.graphics.Movie and animated by redrawing on a frame timer; where Movie cannot decode it,
// the first frame from BitmapFactory is drawn still.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;

public class GifDrawable extends Drawable {

    private static final int FRAME_DELAY = 20;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Movie mMovie;
    private final Bitmap mFrame;
    private final int mWidth;
    private final int mHeight;
    private long mStart;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new NullPointerException("Source is null");
        }
        if (bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F'
                || bytes[3] != '8' || (bytes[4] != '7' && bytes[4] != '9') || bytes[5] != 'a') {
            // The library reports data it cannot decode with GifIOException, its own IOException
            // subclass that carries an error code; this stub throws a plain IOException with only
            // a message.
            throw new IOException("Not a GIF: missing GIF87a/GIF89a signature");
        }
        Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            mMovie = movie;
            mFrame = null;
            mWidth = movie.width();
            mHeight = movie.height();
        } else {
            mMovie = null;
            mFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (mFrame == null) {
                throw new IOException("GIF data could not be decoded");
            }
            mWidth = mFrame.getWidth();
            mHeight = mFrame.getHeight();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        if (mMovie == null) {
            canvas.drawBitmap(mFrame, null, bounds, mPaint);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        int duration = mMovie.duration();
        // Playback here never ends, because the elapsed time is taken modulo the duration; the
        // library instead stops after the loop count stored in the GIF.
        mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) mWidth, bounds.height() / (float) mHeight);
        mMovie.draw(canvas, 0, 0, mPaint);
        canvas.restoreToCount(save);
        if (duration > 0) {
            scheduleSelf(mNextFrame, now + FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
