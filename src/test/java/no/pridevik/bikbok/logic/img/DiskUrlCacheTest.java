package no.pridevik.bikbok.logic.img;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import no.pridevik.bikbok.host.AppTestCase;

import org.junit.Test;

public class DiskUrlCacheTest extends AppTestCase {

	@Test
	public void findsASavedUrlAndTrimsTheOldestFilesFirst() {
		DiskUrlCache cache = new DiskUrlCache(app(), 100, 100);
		assertTrue(cache.save("http://h/a.png", new ByteArrayInputStream(new byte[40])));
		assertTrue(cache.save("http://h/b.png", new ByteArrayInputStream(new byte[50])));
		cache.get("http://h/a.png").setLastModified(1000000000000L);
		cache.get("http://h/b.png").setLastModified(1100000000000L);

		assertTrue(cache.save("http://h/c.png", new ByteArrayInputStream(new byte[30])));
		assertNull(cache.get("http://h/a.png"));
		assertNotNull(cache.get("http://h/b.png"));
		assertTrue(cache.isExists("http://h/c.png"));
		assertFalse(cache.isExists("http://h/d.png"));
	}
}
