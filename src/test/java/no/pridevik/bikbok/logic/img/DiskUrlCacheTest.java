/*
 * Tests the disk cache for URL content with the application context. It covers saving from a
 * stream and from an HTTP response, lookup by URL, and trimming by file age. It also checks that
 * nothing stays cached when the input fails partway through.
 */
package no.pridevik.bikbok.logic.img;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import no.pridevik.bikbok.host.AppTestCase;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class DiskUrlCacheTest extends AppTestCase {

	@Test
	public void findsASavedUrlAndTrimsTheOldestFilesFirst() {
		// Both limits are 100. After 40 and 50 bytes, adding 30 makes 120, which is over 100, so
		// the oldest file (a, 40 bytes) goes and 80 bytes remain.
		DiskUrlCache cache = new DiskUrlCache(app(), 100, 100);
		assertTrue(cache.save("http://h/a.png", new ByteArrayInputStream(new byte[40])));
		assertTrue(cache.save("http://h/b.png", new ByteArrayInputStream(new byte[50])));
		// The times are set by hand so that a is always older than b, whatever the clock read when
		// each file was saved.
		cache.get("http://h/a.png").setLastModified(1000000000000L);
		cache.get("http://h/b.png").setLastModified(1100000000000L);

		assertTrue(cache.save("http://h/c.png", new ByteArrayInputStream(new byte[30])));
		assertNull(cache.get("http://h/a.png"));
		assertNotNull(cache.get("http://h/b.png"));
		assertTrue(cache.isExists("http://h/c.png"));
		assertFalse(cache.isExists("http://h/d.png"));
	}

	@Test
	public void aDownloadThatBreaksOffLeavesNothingCached() {
		// The limits are large enough that trimming never runs in this test.
		DiskUrlCache cache = new DiskUrlCache(app(), 100000, 100000);
		assertFalse(cache.save("http://h/a.png", brokenOff()));
		assertFalse(cache.isExists("http://h/a.png"));

		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// A length of -1 means the length is unknown, so the entity is read until the stream ends
		// or fails.
		response.setEntity(new InputStreamEntity(brokenOff(), -1));
		assertFalse(cache.save("http://h/b.png", response));
		assertNull(cache.get("http://h/b.png"));
	}

	/** 5000 bytes, then the connection breaks. */
	private static InputStream brokenOff() {
		return new SequenceInputStream(new ByteArrayInputStream(new byte[5000]), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("Connection reset");
			}
		});
	}
}
