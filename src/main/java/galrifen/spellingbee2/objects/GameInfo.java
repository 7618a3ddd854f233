package galrifen.spellingbee2.objects;

import android.content.Context;
import android.os.Handler;

/**
 * Holds per-game timer state and the running score, which is persisted under KEY_HIGHSCORE.
 */
public class GameInfo extends Handler{
	private boolean counting;
	private int limitTime;
	private int step;
	private int processTime = 0;
	private int score;
	
	private Context context;
	
	public static int SCORE_FULL = 30;
	public static int SCORE_ONE_SUPPORT = 20;
	public static int SCORE_TWO_SUPPORT = 10;
	
	public GameInfo (int limitedTime, Context context){
		this.limitTime = limitedTime;
		this.step = 1;
		this.counting = true;
		this.context = context;
		// Starts from the stored score; an unset key loads as "0".
		score = Integer.parseInt(Setting.load(Setting.KEY_HIGHSCORE,this.context)); 
	}
	/**
	 * 1, 2 and 3 add SCORE_FULL, SCORE_ONE_SUPPORT and SCORE_TWO_SUPPORT (30, 20 and 10 points);
	 * any other value still re-saves the unchanged score.
	 */
	public void updateGlobalScore(int scoreIndex){
		if(scoreIndex==1) this.score	+=SCORE_FULL;
		else if (scoreIndex ==2) this.score += SCORE_ONE_SUPPORT;
		else if (scoreIndex ==3) this.score += SCORE_TWO_SUPPORT;
		Setting.save(Setting.KEY_HIGHSCORE, String.valueOf(score), context);
	}	
	
	public int getGlobalScore(){
			return score;		
	}
	
	/**
	 * Changes only the in-memory score; nothing is saved until updateGlobalScore runs.
	 */
	public void setGlobalScore(int score){
			this.score=score;		
	}
	public boolean isCounting() {
		return counting;
	}
	public void setCounting(boolean counting) {
		this.counting = counting;
	}			
	
	public int getLimitTime() {
		return limitTime;
	}
	public void setLimitTime(int time) {
		this.limitTime = time;
	}
	
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}

	public int getProcessTime() {
		return processTime;
	}
	public void setProcessTime(int processTime) {
		this.processTime = processTime;
	}
	public void resetTime(){
		this.processTime = 0;
	}
	/**
	 * The time left as minutes and seconds, zero-padded by hand: 60 gives "01:00", 10 gives
	 * "00:10" and 9 gives "00:09". The format only holds while the limit is under ten minutes.
	 */
	public String getRemainingTimeText(){
		int remaining = limitTime - processTime;
		if(remaining % 60 >=10)
			return "0" + remaining / 60 + ":" + String.valueOf(remaining % 60);
		return "0" + remaining / 60 + ":0" + String.valueOf(remaining % 60);
	}

}
