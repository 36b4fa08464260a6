/*
 * Stand-in for DanmakuFlameMaster, which is not served here: the data a loader read.
 */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
