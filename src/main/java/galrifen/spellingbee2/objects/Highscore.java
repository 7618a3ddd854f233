/*
 * Holds one score entry as plain strings, the score itself included. Every field has a setter, but
 * only score, player name and device id have getters.
 */
package galrifen.spellingbee2.objects;

/**
 * One row of the score server's list.
 */
public class Highscore {
	private String scoreId;
	private String time;
	private String score;
	private String playerName;
	private String deviceId;
	
	public void setScoreId(String scoreId) {
		this.scoreId = scoreId;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getPlayerName() {
		return playerName;
	}
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
