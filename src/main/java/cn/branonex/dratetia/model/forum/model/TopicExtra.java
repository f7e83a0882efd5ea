package cn.branonex.dratetia.model.forum.model;

import cn.branonex.dratetia.model.forum.ForumCarModel;

import java.util.List;

/**
 * What the old composer sends beside a topic's text: the vote (cars or text options), the
 * uploaded short or long video and the uploaded voice.
 */
public class TopicExtra {

    private List<ForumCarModel> carModels;
    private List<String> rankTexts;
    private List<String> videoPath;
    private List<String> longVideoPath;
    private String voicePath;

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public void setCarModels(List<ForumCarModel> carModels) {
        this.carModels = carModels;
    }

    public List<String> getRankTexts() {
        return rankTexts;
    }

    public void setRankTexts(List<String> rankTexts) {
        this.rankTexts = rankTexts;
    }

    public List<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(List<String> videoPath) {
        this.videoPath = videoPath;
    }

    public void setLongVideoPath(List<String> longVideoPath) {
        this.longVideoPath = longVideoPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
}
