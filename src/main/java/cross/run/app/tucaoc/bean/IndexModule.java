/*
 * Pairs one plate with its videos for one scrollable home-page section; the no-arg constructor
 * leaves both fields null.
 */
package cross.run.app.tucaoc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页的可滚动部分模块
 */
public class IndexModule implements Serializable {

    public PlateInfo index;
    public List<VideoInfo> eg;

    public IndexModule(PlateInfo index, List<VideoInfo> eg) {
        this.index = index;
        this.eg = eg;
    }

    public IndexModule() {
    }
}
