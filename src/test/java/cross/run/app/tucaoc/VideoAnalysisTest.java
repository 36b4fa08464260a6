/*
 * Checks how VideoAnalysis turns JSON listings into VideoInfo lists. fromRank must accept a result
 * given either as an object keyed by index or as an array, and must give an empty list for a body
 * that is not JSON. fromPlate must keep a part's file address and give parts of different videos
 * different vids.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.manager.VideoAnalysis;

public class VideoAnalysisTest extends AppHarness {

	private static String video(String hid, String parts) {
		// Builds one listed video in the JSON shape fromRank and fromPlate read; only hid and the
		// parts array vary, and the title is "t" plus the hid.
		return "{\"hid\":\"" + hid + "\",\"typeid\":\"28\",\"create\":\"1420588800\",\"mukio\":\"3\","
				+ "\"typename\":\"MAD\",\"title\":\"t" + hid + "\",\"play\":\"10\",\"description\":\"\","
				+ "\"thumb\":\"\",\"user\":\"u\",\"userid\":\"1\",\"video\":" + parts + "}";
	}

	@Test
	public void rankReadsBothResultForms() {
		String part = "[{\"type\":\"tudou\",\"vid\":\"a1\",\"title\":\"第1节\"}]";
		List<VideoInfo> object = new VideoAnalysis().fromRank("{\"total_count\":3,\"result\":{\"0\":"
				+ video("1", part) + ",\"2\":" + video("3", part) + "}}");
		// The object form has keys "0" and "2" with no "1", yet both entries come back and the
		// second one read is the one under "2", hence hid 3.
		assertEquals(2, object.size());
		assertEquals("3", object.get(1).hid);

		List<VideoInfo> array = new VideoAnalysis().fromRank("{\"total_count\":1,\"result\":[" + video("7", part) + "]}");
		assertEquals("7", array.get(0).hid);
		assertEquals("a1", array.get(0).videos.get(0).vid);
		// The part's JSON has no part field, so this "0" is a value VideoAnalysis gives the first
		// part.
		assertEquals("0", array.get(0).videos.get(0).part);

		assertTrue(new VideoAnalysis().fromRank("http code=404").isEmpty());
	}

	@Test
	public void partsWithAFileAddressKeepItUnderTheirOwnVid() {
		String file = "[{\"type\":\"video\",\"title\":\"第1节\",\"file\":\"http://www.tucao.cc/f.flv\"}]";
		List<VideoInfo> videos = new VideoAnalysis().fromPlate("{\"result\":[" + video("9", file) + "," + video("10", file) + "]}");
		VideoPartInfo part = videos.get(0).videos.get(0);
		assertEquals("http://www.tucao.cc/f.flv", part.file);
		assertEquals("9", part.hid);
		assertNotEquals(part.vid, videos.get(1).videos.get(0).vid);
	}
}
