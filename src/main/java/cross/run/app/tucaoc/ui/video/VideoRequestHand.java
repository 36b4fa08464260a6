/*
 * Paged video source: getVideoRefresh reloads from the start, and getVideoMore fetches the
 * following page.
 */
package cross.run.app.tucaoc.ui.video;

public interface VideoRequestHand {

	public void getVideoRefresh(VideoResponseHand hand);

	public void getVideoMore(VideoResponseHand hand);

}
