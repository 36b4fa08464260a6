/*
 * Stand-in for DanmakuFlameMaster, which is not served here: reads the <d p="time,...">text</d> items of a
 * Bilibili danmaku document.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof byte[])) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream((byte[]) mDataSource.data()), "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String[] p = parser.getAttributeValue(null, "p").split(",");
                    long time = (long) (Float.parseFloat(p[0]) * 1000);
                    danmakus.addItem(new BaseDanmaku(time, parser.nextText()));
                }
            }
        } catch (Exception e) {
            // a broken document keeps the danmakus read before the fault
        }
        return danmakus;
    }
}
