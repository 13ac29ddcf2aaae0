/*
 * Tests UltraImageView, UImagePreviewPager and the loader strategy behind ImageLoaderFactory by
 * loading one 16 x 16 PNG, either from a local HTTP server or from a temp file. Each test builds a
 * view, lays it out to a fixed size, calls a display method and polls with AppTestCase.waitFor
 * until a Glide bitmap appears. It then samples pixels at points inside the picture's red, blue
 * and green regions. Cache lookups run on a second thread through offMain, and the server's
 * request counter shows when the memory and disk caches were really emptied.
 */
package org.zalvoria.img.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.drarelin.wallet.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import jp.wasabeef.glide.transformations.CropTransformation.CropType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.zalvoria.img.R;
import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageDisplayOptions.GrayScaleTransform;
import org.zalvoria.img.loader.ImageLoaderFactory;
import org.zalvoria.img.loader.ImageLoaderStrategy;

/** UltraImageView through ImageLoaderFactory and Glide, loading a PNG served on a free local port or kept in a local file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UltraImageViewTest {

    /**
     * Created in every setUp and stopped in tearDown, so each test has its own server.
     */
    private HttpServer server;
    private String url;
    private ByteArrayOutputStream png;
    private String path;
    /**
     * Counts the requests the server answered; a later load that doesn't raise it came from a
     * Glide cache.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // 16 x 16: red top-left, blue top-right, green bottom half.
        Bitmap image = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setPixel(x, y, y >= 8 ? Color.GREEN : x < 8 ? Color.RED : Color.BLUE);
            }
        }
        png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels match the set colours exactly.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = File.createTempFile("img", ".png");
        file.deleteOnExit();
        // The file holds the same bytes as the server sends, so the URL and file sources show
        // identical pixels.
        Files.write(file.toPath(), png.toByteArray());
        path = file.getAbsolutePath();
        // Port 0 lets the system pick a free loopback port; the URL below is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG with status 200 and its exact length, and each request is
        // counted before the reply.
        server.createContext("/", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void displayShowsTheServedAndTheLocalBitmap() throws Exception {
        for (String source : new String[] {url, path}) {
            assertPixels(show(16, 16, v -> v.display(source)));
        }
    }

    @Test
    public void cacheLookupsGiveTheShownImageOffTheMainThread() throws Exception {
        for (String source : new String[] {url, path}) {
            UltraImageView[] view = new UltraImageView[1];
            show(16, 16, v -> (view[0] = v).display(source));
            // Glide refuses a blocking lookup on the main thread.
            assertNull(view[0].getCacheBitmap());
            // Off the main thread the same lookup returns the cached image with the original
            // pixels.
            assertPixels(offMain(view[0]::getCacheBitmap));
            // getCachePath names a file whose bytes equal the served PNG, so the disk cache keeps
            // the source unchanged.
            assertArrayEquals(png.toByteArray(), Files.readAllBytes(Paths.get(offMain(view[0]::getCachePath))));
        }

        UImagePreviewPager pager = new UImagePreviewPager(RuntimeEnvironment.getApplication());
        // With no data loaded there is no current URL, and getCurrentUrl returns null instead of
        // failing.
        assertNull(pager.getCurrentUrl());
        pager.loadDatas(new String[] {url, path});
        assertEquals(url, pager.getCurrentUrl());
        assertPixels(offMain(pager::getCurrentBitmap));
        // Moving to page 1 makes the file path current, and the pager's lookups follow the current
        // page.
        pager.setCurrentItem(1);
        assertEquals(path, pager.getCurrentUrl());
        assertPixels(offMain(pager::getCurrentBitmap));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(Paths.get(offMain(pager::getCurrentCache))));
    }

    private static void assertPixels(Bitmap shown) {
        // The sample points sit well inside each region: (3, 3) is in the top-left red, (12, 3) in
        // the top-right blue and (8, 12) in the green lower half.
        assertEquals(Color.RED, shown.getPixel(3, 3));
        assertEquals(Color.BLUE, shown.getPixel(12, 3));
        assertEquals(Color.GREEN, shown.getPixel(8, 12));
    }

    /** Runs a lookup on another thread, as its callers must, while the main looper runs what Glide posts. */
    private static <T> T offMain(Callable<T> lookup) throws Exception {
        FutureTask<T> task = new FutureTask<>(lookup);
        new Thread(task).start();
        assertTrue(AppTestCase.waitFor(task::isDone));
        // get rethrows a failed lookup wrapped in ExecutionException, so the test fails with it.
        return task.get();
    }

    @Test
    public void displayCircleClearsTheCorners() throws Exception {
        // On a 16 x 16 view the circle has radius 8 around (8, 8): (0, 0) and (15, 15) are about
        // 11.3 and 9.9 px from the centre and fall outside, while (3, 5) is about 5.8 px away,
        // inside the red part.
        Bitmap shown = show(16, 16, v -> v.displayCircle(url));
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, shown.getPixel(15, 15));
        assertEquals(Color.RED, shown.getPixel(3, 5));
        assertEquals(Color.GREEN, shown.getPixel(8, 12));
    }

    @Test
    public void blankUrlLeavesThePlaceholder() {
        UltraImageView view = new UltraImageView(RuntimeEnvironment.getApplication());
        // A blank URL loads nothing, and the view shows its loading placeholder, compared by one
        // sample pixel.
        view.display(" ");
        Bitmap holder = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap loading = ((BitmapDrawable) view.getResources().getDrawable(R.drawable.uoko_lib__ic_image_loading)).getBitmap();
        assertEquals(0xFFB0BEC5, holder.getPixel(24, 24));
        assertEquals(loading.getPixel(24, 24), holder.getPixel(24, 24));
    }

    @Test
    public void blankUrlCancelsThePendingLoad() throws Exception {
        UltraImageView reused = new UltraImageView(RuntimeEnvironment.getApplication());
        reused.layout(0, 0, 16, 16);
        // Laid out and given a URL, then a blank one before that load can finish.
        reused.display(url);
        reused.display(" ");
        // the same load in another view has come in, and the reused view keeps its placeholder
        show(16, 16, v -> v.display(url));
        assertNull(shownBitmap(reused));
        assertEquals(0xFFB0BEC5, ((BitmapDrawable) reused.getDrawable()).getBitmap().getPixel(24, 24));
    }

    @Test
    public void layoutAttributesTakeDrawableReferences() {
        UltraImageView view = new UltraImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uiv_placeHolder, "@drawable/uoko_lib__ic_image_load_failed").build());
        view.display(" ");
        assertEquals(holderPixel(R.drawable.uoko_lib__ic_image_load_failed), ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24));

        UImagePreviewPager pager = new UImagePreviewPager(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uipp_error, "@drawable/uoko_lib__ic_image_loading").build());
        // A path that doesn't exist makes the load fail, so the page shows the uipp_error
        // drawable.
        pager.loadDatas(new String[] {path + ".missing"});
        // a pager fills its pages once it is in a window
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        assertTrue(AppTestCase.waitFor(() -> pager.getChildCount() > 0 && ((UImagePreviewer) pager.getChildAt(0)).getPhotoView().getDrawable() != null));
        Drawable failed = ((UImagePreviewer) pager.getChildAt(0)).getPhotoView().getDrawable();
        assertEquals(holderPixel(R.drawable.uoko_lib__ic_image_loading), ((BitmapDrawable) failed).getBitmap().getPixel(24, 24));
    }

    private static int holderPixel(int id) {
        return ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(id)).getBitmap().getPixel(24, 24);
    }

    @Test
    public void plainDisplayAfterATransformShowsTheWholeImage() throws Exception {
        UltraImageView[] view = new UltraImageView[1];
        assertEquals(Color.TRANSPARENT, show(16, 16, v -> (view[0] = v).displayCircle(url)).getPixel(0, 0));
        view[0].display(url);
        // The circle bitmap can still be showing right after the new call, so the wait is for a
        // corner that is no longer transparent.
        assertTrue(AppTestCase.waitFor(() -> shownBitmap(view[0]) != null && shownBitmap(view[0]).getPixel(0, 0) != Color.TRANSPARENT));
        assertPixels(shownBitmap(view[0]));
        // (0, 0) is red again, so the plain load doesn't keep the earlier circle transform.
        assertEquals(Color.RED, shownBitmap(view[0]).getPixel(0, 0));
    }

    @Test
    public void onClearEmptiesBothCachesFromEitherThread() throws Exception {
        UltraImageView[] view = new UltraImageView[1];
        show(16, 16, v -> (view[0] = v).display(url));
        // One request so far: the first display fetched the PNG.
        assertEquals(1, served.get());
        ImageLoaderStrategy strategy = ImageLoaderFactory.getInstance().getImageLoaderStrategy();

        // from a background thread: the image is neither in memory nor on disk, so it is served again
        Glide.clear(view[0]);
        offMain(() -> {
            strategy.onClear();
            return null;
        });
        // Runs anything onClear posted to the main looper before the next display.
        shadowOf(Looper.getMainLooper()).idle();
        show(16, 16, v -> (view[0] = v).display(url));
        assertEquals(2, served.get());

        // from the main thread: the memory cache is empty at once, so the image doesn't show straight from it
        Glide.clear(view[0]);
        strategy.onClear();
        view[0].display(url);
        assertNull(shownBitmap(view[0]));
        assertTrue(AppTestCase.waitFor(() -> shownBitmap(view[0]) != null));
    }

    @Test
    public void transformsFollowTheirRules() throws Exception {
        // Crop to the view's 16 x 8: TOP keeps the upper half, BOTTOM the lower one.
        Bitmap top = show(16, 8, v -> v.displayCrop(url, CropType.TOP));
        assertEquals(16, top.getWidth());
        assertEquals(8, top.getHeight());
        // (3, 7) is the last row of the top half, still red; with BOTTOM, row 0 of the crop is row
        // 8 of the source, green.
        assertEquals(Color.RED, top.getPixel(3, 7));
        assertEquals(Color.GREEN, show(16, 8, v -> v.displayCrop(url, CropType.BOTTOM)).getPixel(3, 0));

        Bitmap rounded = show(16, 16, v -> v.displayRoundedCorners(url, 6));
        // With radius 6 on a 16 px side, the top-left arc covers rows and columns 0 to 5 and the
        // top-right arc columns 10 to 15. So (0, 0) is cleared, (0, 7) lies below the arc and
        // stays red, and (9, 0) lies left of the right arc and stays blue.
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.RED, rounded.getPixel(0, 7));
        assertEquals(Color.BLUE, rounded.getPixel(9, 0));

        Bitmap gray = show(16, 16, v -> v.display(url, ImageDisplayOptions.builder().withImageTransform(new GrayScaleTransform())));
        for (int pixel : new int[] {gray.getPixel(3, 3), gray.getPixel(12, 3), gray.getPixel(8, 12)}) {
            // Gray means equal red, green and blue; a value above 0 shows the colours weren't
            // simply blacked out.
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.green(pixel), Color.blue(pixel));
            assertTrue(Color.red(pixel) > 0);
        }
    }

    /** Lays out a w x h view, calls display on it and runs the main looper until Glide has put its bitmap in. */
    private Bitmap show(int w, int h, Consumer<UltraImageView> display) throws InterruptedException {
        UltraImageView view = new UltraImageView(RuntimeEnvironment.getApplication());
        // Layout gives the parentless view a real size, which the crop test's 16 x 8 relies on for
        // its target size.
        view.layout(0, 0, w, h);
        display.accept(view);
        assertTrue("no bitmap shown", AppTestCase.waitFor(() -> shownBitmap(view) != null));
        return shownBitmap(view);
    }

    /** The bitmap Glide has put into the view, or null while it shows none. */
    public static Bitmap shownBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A cross-fade from the placeholder holds the image as layer 1; a SquaringDrawable unwraps with getCurrent.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // Anything other than a GlideBitmapDrawable, such as the placeholder's BitmapDrawable,
        // counts as no image.
        return drawable != null && drawable.getCurrent() instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap() : null;
    }
}
