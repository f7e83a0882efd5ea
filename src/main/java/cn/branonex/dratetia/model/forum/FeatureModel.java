package cn.branonex.dratetia.model.forum;

/**
 * A feature (an album of topics) in a forum: its forum (fid), name and title, and whether the user
 * may post to it (if_can_post, absent when the server does not say).
 */
public class FeatureModel {

	private String fid;
	private String name;
	private String title;
	private String if_can_post;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIf_can_post() {
		return if_can_post;
	}

	public void setIf_can_post(String if_can_post) {
		this.if_can_post = if_can_post;
	}
}
