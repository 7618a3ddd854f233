/*
 * Mutable holder for one spelling entry: the word with its meaning, usage, difficulty, custom
 * marker, sound URL and data version as text, plus favourite, played and passed flags. It has no
 * logic of its own, and CommonUtils reads isPassed to compute completion percentages.
 */
package galrifen.spellingbee2.objects;

public class SpellingWord {
	private String data_version;		
	public String getData_version() {
		return data_version;
	}
	public void setData_version(String data_version) {
		this.data_version = data_version;
	}
	/**
	 * The id stays "-1" until setId is called.
	 */
	private String id="-1";	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	private String word;
	public String getWord(){
		return this.word;
	}
	public void setWord(String word){
		this.word=word;
	}
	
	/**
	 * meaning and usage start as empty strings, while word, difficult, customed, sound_url and
	 * data_version start as null.
	 */
	private String meaning = "";
	public String getMeaning(){
		return this.meaning;
	}
	public void setMeaning(String meaning){
		this.meaning=meaning;
	}
	private String usage = "";
	public String getUsage(){
		return this.usage;
	}
	public void setUsage(String usage){
		this.usage=usage;
	}
	private String difficult;
	public String getDifficult(){
		return this.difficult;
	}
	public void setDifficult(String difficult){
		this.difficult=difficult;
	}
	private boolean favourite;
	public boolean isFavourite() {
		return favourite;
	}
	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}
	private boolean played;
	public boolean isPlayed() {
		return played;
	}
	public void setPlayed(boolean played) {
		this.played = played;
	}
	/**
	 * Counted by CommonUtils.calculatePlayingStatus and getCompletePercent toward a level's
	 * completion percentage.
	 */
	private boolean passed;
	public boolean isPassed() {
		return passed;
	}
	public void setPassed(boolean passed) {
		this.passed = passed;
	}
	
	private String customed;
	public String getCustomed() {
		return customed;
	}
	public void setCustomed(String customed) {
		this.customed = customed;
	}
	private String sound_url;
	public String getSound_url() {
		return sound_url;
	}
	public void setSound_url(String sound_url) {
		this.sound_url = sound_url;
	}
	
	
}
