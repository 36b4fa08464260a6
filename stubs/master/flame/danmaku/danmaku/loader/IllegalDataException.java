/*
 * Stand-in for DanmakuFlameMaster, which is not served here: thrown when danmaku data can't be read.
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
