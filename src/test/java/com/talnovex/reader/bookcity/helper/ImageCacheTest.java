/*
 * Builds an ImageCache, opens and then closes its disk cache, and clears it. It then reads from
 * disk on a separate thread that must end within five seconds.
 */
package com.talnovex.reader.bookcity.helper;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book-city covers' cache: clearing a closed disk cache leaves later disk reads free to return. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void diskReadAfterClearingAClosedCacheReturns() throws Exception {
		ImageCache cache = new ImageCache(new ImageCacheParams(RuntimeEnvironment.getApplication(), "thumbs"));
		cache.initDiskCache();
		cache.close();
		cache.clearCache();
		Thread read = new Thread(() -> cache.getBitmapFromDiskCache("http://a.cdn123.net/img/b/b1.jpg"));
		// A daemon thread, so a read that blocks cannot keep the test JVM running after the test
		// ends.
		read.setDaemon(true);
		read.start();
		read.join(5000);
		assertFalse(read.isAlive());
	}
}
