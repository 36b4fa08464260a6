/*
 * Drives a two-part VideoDownloadTaskInfo through movetoNextTask, setPartProcess and setError.
 * Progress must be averaged over the parts, the task must complete once it moves past the last
 * part, and it must stay incomplete after an error.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cross.run.app.common.bean.VideoDownloadTaskInfo;

public class VideoDownloadTaskInfoTest {

	private static VideoDownloadTaskInfo twoParts() {
		VideoDownloadTaskInfo task = new VideoDownloadTaskInfo("tudou=t1", "danmu");
		task.addDownloadTask("http://www.tucao.cc/video/t1/0", "0");
		task.addDownloadTask("http://www.tucao.cc/video/t1/1", "1");
		return task;
	}

	@Test
	public void progressCoversAllPartsAndCompletesAfterTheLast() {
		VideoDownloadTaskInfo task = twoParts();
		assertTrue(task.movetoNextTask());
		task.setPartProcess(100);
		// One part of two at 100 gives 50; with the second part at 50 the total is (100 + 50) / 2
		// = 75.
		assertEquals(50, task.getProgcess());
		assertTrue(task.movetoNextTask());
		// The save path is the second argument that was given to addDownloadTask for the current
		// part.
		assertEquals("1", task.getTaskSaveFilePath());
		task.setPartProcess(50);
		assertEquals(75, task.getProgcess());
		assertFalse(task.isComplete());
		assertFalse(task.movetoNextTask());
		assertTrue(task.isComplete());
	}

	@Test
	public void anErrorStopsTheTaskIncomplete() {
		VideoDownloadTaskInfo task = twoParts();
		assertTrue(task.movetoNextTask());
		task.setError("http 404");
		assertFalse(task.movetoNextTask());
		assertFalse(task.isComplete());
		assertEquals("http 404", task.getError());
	}
}
