package org.zentenor.mobisolutions.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Charge des images en tâche de fond, les garde en cache (mémoire et fichiers
 * dans le dossier de cache de l'application) et les affiche dans leur vue.
 */
public class ImageLoader {

	/**
	 * One pool of three threads is shared by every loader. The threads are daemons, so they never
	 * keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/* Dernière url demandée pour chaque vue (les vues des listes sont recyclées) */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context, String cacheDirName) {
		cacheDir = new File(context.getCacheDir(), cacheDirName);
		cacheDir.mkdirs();
	}

	/**
	 * Affiche l'image de l'url dans la vue, et rend la vue visible, dès que
	 * l'image est là. Sans image la vue reste telle quelle.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return. A blank url still makes a pending load for this
		// recycled view skip displaying.
		imageViews.put(imageView, url);
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(imageView, bitmap);
			return;
		}
		// Two requests for the same url before it is cached each start a load.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				// Only successful loads are cached, so a failure is tried again at the next
				// request.
				memoryCache.put(url, loaded);
				// Views may only be touched on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// La vue a pu être réutilisée pour une autre image entre-temps
						if (url.equals(imageViews.get(imageView))) {
							show(imageView, loaded);
						}
					}
				});
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A cached file that does not decode falls through to a fresh download.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			try {
				InputStream is = conn.getInputStream();
				OutputStream os = null;
				try {
					os = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = is.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					if (os != null) {
						os.close();
					}
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			// The image is decoded from the saved file rather than the stream, so a file that is
			// not an image gets deleted.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			Log.d("BiblioM", "Image non chargée: " + url + " - " + e);
			// A partial download is removed so it is not later read back as cached.
			file.delete();
			return null;
		}
	}
}
