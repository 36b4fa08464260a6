/*
 * Stand-in for DanmakuFlameMaster, which is not served here: reads a Bilibili danmaku document into memory.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class BiliDanmakuLoader implements ILoader {
    private byte[] data;

    @Override
    public void load(InputStream in) throws IllegalDataException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            data = out.toByteArray();
        } catch (IOException e) {
            throw new IllegalDataException(e);
        }
    }

    @Override
    public IDataSource<byte[]> getDataSource() {
        // Unlike the library, whose data source wraps the stream, this stub hands out the bytes
        // load read in full, or null before any load.
        return new IDataSource<byte[]>() {
            @Override
            public byte[] data() {
                return data;
            }
        };
    }
}
