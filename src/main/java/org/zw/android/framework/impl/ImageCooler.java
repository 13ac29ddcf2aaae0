package org.zw.android.framework.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.zw.android.framework.async.AsyncTaskExecutor;
import org.zw.android.framework.async.AsyncTaskRunnable;
import org.zw.android.framework.cache.DiskLruCache;
import org.zw.android.framework.cache.ImageCallback;
import org.zw.android.framework.cache.ImageDownloader;
import org.zw.android.framework.cache.ImageOption;
import org.zw.android.framework.util.BitmapUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * Demo de Gerenciador de downloads de imagens
 * <p>
 * Para chamar deve solicitar:
 * 
 * <pre>
 * ImageCooler.config(...);
 * ImageCooler.request(ImageView).withUrl([Link src]).fetch();
 * </pre>
 *
 */
public final class ImageCooler {
	/**
	 * A single downloader is shared by the whole process. Every public method checks it for null,
	 * so calls made before config() do nothing or return a default.
	 */
	private static ImageDownloader downloader;

	/**
	 * @return tamanho do disco de cache
	 */
	public static long cacheFileSize() {
		return (downloader != null) ? downloader.cacheFileSize() : 0;
	}

	/**
	 * @return tamanho do cache em memoria
	 */
	public static long cacheMemorySize() {
		return (downloader != null) ? downloader.cacheMemorySize() : 0;
	}

	/**
	 * limpa o disco de cache
	 */
	public static void clearDiskCache() {
		if (downloader != null) {
			downloader.clearData();
		}
	}

	/**
	 * configurando servidor ImageDownloader
	 * <p>
	 * Importante deve ser configurado no fragment ou activity
	 * </p>
	 * 
	 * <pre>
	 * &#064;Override
	 * protected void onCreate(Bundle savedInstanceState) {
	 * 		super.onCreate(savedInstanceState);
	 * 		// getExternalCacheDir() Cache e ideal para imagens
	 * 		ImageCooler.config(this, getExternalCacheDir().getAbsolutePath() + &quot;/cache/&quot;, 0.1f , 1);
	 * }
	 * </pre>
	 * 
	 * @param context
	 * @param maxCacheSize
	 *            fração da memória máxima da VM usada como cache
	 * @param poolSize
	 *            tamanho do Hilos na Cache
	 */
	public static void config(Context context, String diskCacheSubfolder, float maxCacheSize, int poolSize) {
		// Only the first call takes effect, and later calls are ignored even with other arguments.
		// The memory budget is a fraction of the VM heap: with maxMemory() = 268435456 and
		// maxCacheSize = 0.1f, the cache gets 26843546 bytes. A poolSize of zero or less is raised
		// to 1.
		if (downloader == null)
			downloader = ImageDownloader.open(context, diskCacheSubfolder, Math.round(Runtime.getRuntime().maxMemory()
					* maxCacheSize), (poolSize <= 0 ? 1 : poolSize));
	}

	/**
	 * excluí o arquivo da cache
	 */
	public static void deleteBitmap(String filePath) {
		if (downloader != null)
			downloader.deleteBitmap(filePath);
	}

	/**
	 * baixando imagem no servidor, salvando em arquivo, pode usar em qualquer
	 * Thread
	 * </p>
	 * não necessita do AsyncTask em torno deste método
	 */
	public static void fetchImage(final String src, final boolean decode,
			final DownloadImageCallback callback) {
		// An empty source returns at once, and the callback is never called.
		if (StringUtils.isEmpty(src))
			return;

		// All callbacks are invoked from inside onProcessing, on whatever thread AsyncTaskExecutor
		// runs it. They are not called on the thread that called fetchImage.
		AsyncTaskExecutor.execute(new AsyncTaskRunnable() {
			public Object onProcessing() {
				InputStream is = null;
				OutputStream os = null;
				DiskLruCache.Editor editor = null;

				try {
					DiskLruCache.Snapshot snapshot = downloader
							.getCacheSnapshot(src);
					// A cache hit skips the network entirely. decode controls whether a Bitmap is
					// built or null is passed.
					if (snapshot != null) {
						File cacheFile = snapshot.getCleanFile(0);
						Bitmap bitmap = decode ? BitmapUtils.createBitmap(
								cacheFile.getAbsolutePath(), -1, -1) : null;

						if (callback != null)
							callback.onFinish(src, cacheFile.getAbsolutePath(),
									bitmap);
					} else {
						URL url = new URL(src.trim());
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setConnectTimeout(6000);
						con.setReadTimeout(6000);
						con.setRequestMethod("GET");
						con.connect();
						// HttpURLConnection returns -1 when the length is unknown, so onProcess
						// may report max = -1.
						int contentLength = con.getContentLength();
						is = con.getInputStream();
						editor = downloader.getCacheEditor(src);
						os = editor.newOutputStream(0);

						byte[] b = new byte[4 * 1024];
						int currentLength = 0;
						int byteCount;
						// read() returns -1 at end of stream. Each chunk is flushed before
						// progress is reported.
						while ((byteCount = is.read(b)) > 0) {
							os.write(b, 0, byteCount);
							os.flush();
							currentLength += byteCount;
							if (callback != null)
								callback.onProcess(src, contentLength,
										currentLength);
						}

						// The entry has to be committed before it can be read back through a
						// snapshot. The path given to onFinish is the committed clean file, not
						// the stream just written.
						editor.commit();
						downloader.flushCache();
						snapshot = downloader.getCacheSnapshot(src);
						// If the entry cannot be read back, neither onFinish nor onError is
						// called.
						if (snapshot != null) {
							File cacheFile = snapshot.getCleanFile(0);
							Bitmap bitmap = decode ? BitmapUtils
									.createBitmap(cacheFile.getAbsolutePath(),
											-1, -1) : null;
							if (callback != null)
								callback.onFinish(src,
										cacheFile.getAbsolutePath(), bitmap);
						}
					}
				} catch (Exception e) {
					// Exceptions thrown by the callbacks themselves also land here. A callback can
					// therefore get onError after onProcess or onFinish. Without config(), the
					// null downloader ends up here too, as a NullPointerException.
					e.printStackTrace();

					if (callback != null)
						callback.onError(e);

					// Aborting the editor keeps a partly written download from being published as
					// a cache entry.
					if (editor != null) {
						try {
							editor.abort();
						} catch (IOException ignored) {
						}
					}
				} finally {
					try {
						if (is != null)
							is.close();
						if (os != null)
							os.close();
					} catch (IOException ignored) {
					}
				}

				return null;
			}
		});
	}

	/**
	 * 
	 * Depois de usar é necessario usar o método {@link #recycleBitmap(List)}
	 */
	public static Bitmap getBitmap(String filePath) {
		return (downloader != null) ? downloader.getBitmapFromCache(filePath)
				: null;
	}

	/**
	 * Depois de usar é necessario usar o método
	 * {@link #recycleBitmap(String, ImageOption)}
	 */
	public static Bitmap getBitmap(String filePath, ImageOption option) {
		return (downloader != null) ? downloader.getBitmapFromCache(filePath,
				option) : null;
	}

	/**
	 * caminho local na cache da imagem da URL informada.
	 */
	public static String getCacheLocalPath(String srcUrl) {
		return (downloader != null) ? downloader.getBitmapCachePath(srcUrl)
				: null;
	}

	/**
	 * obtem o estado do servidor
	 */
	public static ImageDownloader.State getState() {
		// With no downloader configured, the state is reported as STATE_OFF.
		return (downloader != null) ? downloader.getDownloadStatus()
				: ImageDownloader.State.STATE_OFF;
	}

	/**
	 * verificar o Downloader
	 */
	public static boolean hasInit() {
		return (downloader != null);
	}

	/**
	 * cancela as tarefas do servidor
	 */
	public static void onCancelTask() {
		if (downloader != null)
			downloader.onCancelTask();
	}

	/**
	 * destruição do Servidor
	 * 
	 * <pre>
	 *     
	 * 	   <b>&#064;Override</b>
	 *     protected void onDestroy() {
	 *         super.onDestroy();
	 *         <b>ImageCooler.onDestory();</b>
	 *     }
	 * </pre>
	 * 
	 */
	public static void onDestory() {
		if (downloader != null)
			downloader.onDestory();
	}

	/**
	 * Pausa do servidor
	 * 
	 * <pre>
	 *     
	 *     <b>&#064;Override</b>
	 *     protected void onPause() {
	 *         super.onPause();
	 *         <b>ImageCooler.onPause();</b>
	 *     }
	 * </pre>
	 */
	public static void onPause() {
		if (downloader != null)
			downloader.onPause();
	}

	/**
	 * Continuar download para o servidor de trabalho
	 * 
	 * <pre>
	 *     <b>&#064;Override</b>
	 *     protected void onResume() {
	 *         super.onResume();
	 *         <b>ImageCooler.onResume();</b>
	 *     }
	 * </pre>
	 */
	public static void onResume() {
		if (downloader != null)
			downloader.onResume();
	}

	/**
	 * Inicia servidor para o trabalho
	 * 
	 * <pre>
	 *     <b>&#064;Override</b>
	 *     public void onStart() {
	 *         super.onStart();
	 *         <b>ImageCooler.onStart();</b>
	 *     }
	 * </pre>
	 */
	public static void onStart() {
		if (downloader != null)
			downloader.onStart();
	}

	/**
	 * limpa o cache de imagem
	 */
	public static void recycleBitmap(String filePath, ImageOption option) {
		if (downloader != null) {
			downloader.recycleBitmap(filePath, option);
		}
	}

	/**
	 * limpa o cache de vários arquivos em imagens específicas
	 */
	public static void recycleBitmap(List<String> filePaths) {
		if (downloader != null) {
			downloader.recycleBitmap(filePaths);
		}
	}

	/**
	 * libera a memória do cache
	 */
	public static void releaseMemory() {
		if (downloader != null) {
			downloader.releaseMemory();
		}
	}

	/**
	 * Solicitação de imagem
	 * 
	 * <pre>
	 * ImageCooler.request(ImageView).withUrl(line).fetch();
	 * </pre>
	 * 
	 * @param view
	 *            Objeto ImageView
	 */
	public static ImageRequest request(ImageView view) {
		// This returns null instead of throwing, so a chained call such as request(v).withUrl(...)
		// fails if config() was not called or the view is null.
		if (downloader == null) {
			Log.e("ImageCool", "ERROR: Please first call ImageCool.config(...)");
			return null;
		}

		if (view == null) {
			Log.e("ImageCool", "ERROR: ImageView is null");
			return null;
		}

		return new ImageRequest(view);
	}

	/**
	 * Solicitação de imagem
	 */
	public static void request(ImageView view, String src, ImageOption option) {
		// Without a view or config() this does nothing, and the caller is not told.
		if (view == null || downloader == null)
			return;
		downloader.fetchImage(src, view, option);
	}

	/**
	 * define o estado do servidor
	 */
	public static void setState(ImageDownloader.State status) {
		if (downloader != null)
			downloader.setDownloadStatus(status);
	}

	/**
	 * max is the Content-Length reported by the server, and progress is the running byte count.
	 */
	public static interface DownloadImageCallback {
		public void onError(Exception e);

		public void onFinish(String srcPath, String savePath, Bitmap bitmap);

		public void onProcess(String src, int max, int progress);
	}

	/**
	 * Classe para solicitação de cache metodo builder
	 */
	public static class ImageRequest {
		private ImageOption mOption;
		private String mUrl;
		private ImageView mView;

		public ImageRequest(ImageView view) {
			mView = view;
			mOption = new ImageOption();
		}

		/**
		 * add tarefa para lista
		 */
		public boolean fetch() {
			// false only means there is no view or downloader. A missing URL is passed on
			// unchecked.
			if (mView == null || downloader == null)
				return false;
			downloader.fetchImage(mUrl, mView, mOption);
			return true;
		}

		/**
		 * Ajustar o sufixo da Cache
		 * 
		 */
		public ImageRequest withCacheSuffix(String cacheSuffix) {
			mOption.setSuffix(cacheSuffix);
			return this;
		}

		/**
		 * Ajustar o callback da imagem
		 */
		public ImageRequest withCallback(ImageCallback callback) {
			mOption.setCallback(callback);
			return this;
		}

		/**
		 * Ajustar a decodificação de altura da imagem
		 */
		public ImageRequest withDecodeHeight(int vaule) {
			mOption.setHeight(vaule);
			return this;
		}

		/**
		 * Ajustar a decodificação imagem largura
		 */
		public ImageRequest withDecodeWidth(int value) {
			mOption.setWidth(value);
			return this;
		}

		/**
		 * Imagem padrão ajustada
		 */
		public ImageRequest withDefault(int resId) {
			mOption.setDefaultResid(resId);
			return this;
		}

		/**
		 * Imagem padrão ajustada
		 */
		public ImageRequest withDefault(Bitmap bitmap) {
			mOption.setDefaultBitmap(bitmap);
			return this;
		}

		/**
		 * Imagem personalizada de erro de ajuste
		 */
		public ImageRequest withError(int resid) {
			mOption.setErrorResid(resid);
			return this;
		}

		/**
		 * Ajustar a duração da transição de imagem
		 */
		public ImageRequest withFadeDuration(int fadeDuration) {
			mOption.setFadeDuration(fadeDuration);
			return this;
		}

		/**
		 * Transição de imagem empregada ou não
		 */
		public ImageRequest withFadeIn(boolean fadeIn) {
			mOption.setFadeIn(fadeIn);
			return this;
		}

		/**
		 * URL da imagem
		 */
		public ImageRequest withUrl(String url) {
			mUrl = url;
			return this;
		}

		/**
		 * Ajustar a altura da view
		 */
		public ImageRequest withViewHeight(int value) {
			mOption.setViewHeight(value);
			return this;
		}

		/**
		 * ajustar a largura da view
		 */
		public ImageRequest withViewWidth(int value) {
			mOption.setViewWidth(value);
			return this;
		}
	}
}
