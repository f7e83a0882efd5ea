package cn.branonex.dratetia.model.carcard;

/**
 * One scan of a car's plate: who scanned it (uid) and when (ctime, seconds).
 */
public class ScanRecordModel {

	private String uid;
	private String ctime;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
