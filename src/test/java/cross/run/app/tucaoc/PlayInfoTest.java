/*
 * Tests the segmented play queue: seeking by time across segments, the running duration that adds
 * the segments before the current one, replaying, and surviving Java serialization inside a part.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import cross.run.app.tucaoc.bean.PlayInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.bean.VideoSeekInfo;

public class PlayInfoTest {

	/**
	 * Segments of 30, 45 and 20 seconds, 95 seconds in all.
	 */
	private static PlayInfo threeSegments() {
		PlayInfo info = new PlayInfo();
		info.addUrl(30000, "a");
		info.addUrl(45000, "b");
		info.addUrl(20000, "c");
		return info;
	}

	@Test
	public void seeksIntoALaterSegmentAndPastTheEnd() {
		PlayInfo info = threeSegments();
		assertEquals(95000, info.getLength());
		// 50000 passes segment a's 30000, so it lands 20000 into b; a position of 21000 in b then
		// means 30000 + 21000 = 51000 overall.
		VideoSeekInfo seek = info.seekToTime(50000);
		assertEquals("b", seek.url);
		assertEquals(20000, seek.time);
		assertEquals(1, info.getCurrent());
		assertEquals(51000, info.getDuration(21000));

		// Past the 95000 end, the seek falls to the start of the last segment, whose offset is
		// 30000 + 45000 = 75000.
		seek = info.seekToTime(100000);
		assertEquals("c", seek.url);
		assertEquals(0, seek.time);
		assertEquals(75000, info.getDuration(0));
	}

	@Test
	public void runningDurationAddsTheSegmentsPlayed() {
		PlayInfo info = threeSegments();
		assertEquals("a", info.moveToNext());
		assertEquals(5000, info.getDuration(5000));
		assertEquals("b", info.moveToNext());
		// Each moveToNext adds the previous segment's length, so 5000 into b is 30000 + 5000 and
		// 5000 into c is 75000 + 5000.
		assertEquals(35000, info.getDuration(5000));
		assertEquals("c", info.moveToNext());
		assertFalse(info.hasNext());
		assertEquals(80000, info.getDuration(5000));
		info.rePlay();
		assertTrue(info.hasNext());
		assertEquals("a", info.moveToNext());
		assertEquals(5000, info.getDuration(5000));
	}

	@Test
	public void aPartKeepsItsPlayQueueWhenSerialized() throws Exception {
		VideoPartInfo part = new VideoPartInfo("tudou", "t00019", "第1节");
		part.playUris = threeSegments();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(part);
		VideoPartInfo read = (VideoPartInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(95000, read.playUris.getLength());
		assertEquals("b", read.playUris.seekToTime(50000).url);
	}
}
