/*
 * Base screen for the app's activities. onCreate sets up a full-screen window with no title bar,
 * and subclasses then call helpers to wire the share, exit and rate buttons, build an on-screen
 * letter keyboard, show progress and message dialogs, play background music, speak words, and
 * check first run, running services and connectivity. One progress dialog field is shared by every
 * show and close overload, so a new dialog opens only when none is showing. Text-to-speech needs
 * confirmTextToSpeechData first, because its result in onActivityResult creates the engine that
 * speak uses. Several helpers pick localized text from string arrays, using the language id stored
 * in Setting as the index.
 */
package galrifen.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.appflood.AppFlood;

import galrifen.spellingbee2.R;
import galrifen.spellingbee2.objects.Setting;

/**
 * Acts as the completion listener of each player made by startMediaPlayer, so a non-looping track
 * releases its player when it ends.
 */
public class BaseActivity extends Activity implements MediaPlayer.OnCompletionListener {
    /**
     * Filled only by updateLanguage; the other helpers read the stored language id directly each
     * time.
     */
    protected int languageId;
    /**
     * The single progress dialog shared by the showProgressDialog, showProgressBar and close
     * methods.
     */
    protected ProgressDialog dialog = null;
    public Button btnShare;
    public Button btnExit;
    /**
     * The current player. After onCompletion or stopMedia it may already be released while still
     * referenced, which is why the calls on it are wrapped in try blocks.
     */
    protected MediaPlayer mp3;
    public Button btnRateTheGame;
    /**
     * Stays null until onActivityResult handles the TTS_DATA_CHECK result.
     */
    TextToSpeech tts;

    /**
     * Request code that onActivityResult compares against to recognize the result of the speech
     * data check.
     */
    private static int TTS_DATA_CHECK = 100;
    boolean check = false;
    public final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Put in the recipient list of the share intent built by shareApplication.
     */
    String defaultEmail = "feedback@mail.example";
    /**
     * Opened by the five-star answer of the rating dialog.
     */
    String googlePlayURl = "market://details?id=com.example.spellingbee";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is set, so subclasses should call
        // super.onCreate before setContentView.
        super.onCreate(savedInstanceState);

        // Hide Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide state bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Removing the force-not-fullscreen flag lets the fullscreen flag added above take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        
    }
    /**
     * Call this after setContentView, because findViewById only searches the current content. Each
     * button is optional: if a layout lacks one, its field is null and no listener is attached.
     */
    protected void loadControl()
    {
    	btnShare =(Button)findViewById(R.id.btnShare);
        btnExit =(Button)findViewById(R.id.btnExit);
        btnRateTheGame = (Button)findViewById(R.id.btnRate);
        if(btnShare != null)
        {
        	btnShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The stored language id is parsed and used as an index into feedback_content.
                    // For example, "1" picks the second entry.
                    shareApplication(getString(R.string.app_name), getResources().getStringArray(R.array.feedback_content)[Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, BaseActivity.this))]);
                }
            });
            
        }
        if(btnExit != null)
        {
            btnExit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } 
        if (btnRateTheGame != null){
        	btnRateTheGame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                  goToPlayStore();
                }
            });
        }
    }
    /**
     * Empty hook for subclasses to override.
     */
    protected void loadData()
    {
    	
    }
    
    /**
     * Looks up a raw resource id by name for use with startMediaPlayer. getIdentifier returns 0
     * when no raw resource has that name.
     */
    public int getResourceIdFromString(String idStr) {
        return getResources().getIdentifier(idStr, "raw", getPackageName());
    }
    
    // Go to the Play Store to rate the app
    public void goToPlayStore() {
        String appPackageName = getPackageName();
        try {
            // Tries the store app's market scheme first. If no activity handles it, the catch
            // opens the same page over http.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    
    public void updateLanguage(){
        languageId = Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this));
    }
    /*
Init AppFlood full screen ads
*/
    public void loadAppFloodAds() {
        AppFlood.initialize(this, "APPFLOOD_APP_KEY", "APPFLOOD_SECRET_KEY", 4);
        AppFlood.showFullScreen(this);
    }
    /*
    *Share my game to your friends
    *
    * */
    public void shareApplication(String title, String sharingContent){
    	// Builds a plain-text send intent: defaultEmail goes in as the recipient, title as the
    	// subject and sharingContent as the body. It is wrapped in a chooser with an empty title
    	// so the user picks the app.
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String [] {defaultEmail});
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingContent);
		startActivity(Intent.createChooser(sharingIntent, ""));
    }
        /**
         * Splits keyboardString on "_" into rows and turns each character into a key that appends
         * itself to inputDestination. A backspace key is added after the last key of the last row.
         */
        public void createKeyboard(LinearLayout liLayout, String keyboardString, final EditText inputDestination)
        {
        	String[] keyrow = keyboardString.split("_");
            // Key width comes from the first row only. For example, a 720 px screen with
            // "qwertyuiop" first gives keySize 72. An empty first row makes the divisor zero and
            // throws ArithmeticException.
            int keySize = (getScreenSize().widthPixels) / (keyrow[0].length());
            // With keySize 72, padding is (int) 3.6 = 3. The horizontal margin padding/8 is then
            // 0, so keys touch side by side.
            final int padding = (int) (keySize * 0.05f);
            for(int i = 0; i < keyrow.length; i++)
            {
                LinearLayout liLayoutRow = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                liLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
                liLayoutRow.setLayoutParams(params);
                for(int j = 0; j < keyrow[i].length(); j++)
                {
                	
                    final Button keyButton = new Button(this);
                    keyButton.setMinWidth(0);
                    keyButton.setMinHeight(0);
                    // Each key is keySize wide and 1.7 times as tall. With keySize 72 that is
                    // (int) 122.4 = 122 px, with text size 28.8.
                    LinearLayout.LayoutParams prKey = new LinearLayout.LayoutParams(keySize, (int) (keySize * 1.7f));
                    prKey.setMargins(padding/8,padding, padding/8, padding);
                    keyButton.setPadding(0, 0, 0, 0);
                    keyButton.setLayoutParams(prKey);                	
                    keyButton.setTextColor(getResources().getColor(android.R.color.white));
                    keyButton.setTextSize(keySize * 0.4f);
                    keyButton.setText(String.valueOf(keyrow[i].charAt(j)));
                    keyButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the button's own label, so each listener appends exactly the
							// character it was created with.
							inputDestination.setText(inputDestination.getText().toString() + keyButton.getText().toString());
						}
					});
                    liLayoutRow.addView(keyButton);
                    // Backspace key after the last key of the last row
                    if(i==keyrow.length-1 && j == keyrow[i].length()-1)
                    {
                    	Button keyBack = new Button(this);
                    	keyBack.setMinWidth(0);
                        keyBack.setMinHeight(0);
                        // Reuses the last letter key's params, so backspace has the same size and
                        // margins.
                        keyBack.setLayoutParams(prKey);
                    	keyBack.setTextColor(getResources().getColor(android.R.color.white));
                        keyBack.setTextSize(keySize * 0.4f);
                    	keyBack.setText("<");
                    	keyBack.setOnClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    		                    
    							// The length check leaves an empty field untouched. Otherwise
    							// substring drops the final character.
    							if(inputDestination.getText().toString().length()>0)
                                {
                                    inputDestination.setText(inputDestination.getText().toString().substring(0,inputDestination.getText().toString().length() - 1));
                                }
    						}
    					});
                    	liLayoutRow.addView(keyBack);
                    }
                }
                liLayout.addView(liLayoutRow);
            }

        }
    public DisplayMetrics getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display of this activity's window manager.
        // createKeyboard uses widthPixels from it.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
    
    /*
     * Progress dialog helpers
     */
    public void showProgressDialog(){
    	// A dialog that is already showing is kept as is, so a new title or message passed while
    	// it is open is ignored.
    	if(dialog == null || !dialog.isShowing()){
            dialog = ProgressDialog.show(this, "", "loading...");
    	}
    }
    public void showProgressDialog(String title, String message){
    	if(dialog == null || !dialog.isShowing()){
    		dialog = ProgressDialog.show(this, title, message);
    	}
    }
    public void showProgressDialog(Context context){
    	if(dialog == null || !dialog.isShowing()){
            dialog = ProgressDialog.show(context, "", "loading...");
    	}
    }
    
    public void showProgressDialog(Context context, String title, String message){
    	if(dialog == null || !dialog.isShowing()){
    		dialog = ProgressDialog.show(context, title, message);
    	}
    }
    public void closeProgressDialog(){
    	// Dismisses only a showing dialog. closeProgressBar, by contrast, dismisses whenever the
    	// field is non-null.
    	if(dialog != null &&  dialog.isShowing() ){
    		dialog.dismiss();
    	}
    }

    public void startTask(Runnable runnable) {
        // The runnable runs off the main thread, so any view or dialog changes inside it must be
        // posted back to the UI thread.
        new Thread(runnable).start();
    }
    
    public void showMessage(String title,
			String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener means OK simply dismisses the dialog.
		builder.setPositiveButton("Ok", null);
		builder.show();
	}
    
	public void showMessage(Context context, String title,
			String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}
	public void showMessage(Context context, String title,
			String message, boolean isDisplayTitle) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// When isDisplayTitle is false, no title is set and title is not used.
		if(isDisplayTitle){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}
	public void showMessageDialog(Context context, String title,
			String message, boolean isDisplayTitle) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(isDisplayTitle){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("Ok", null);
		AlertDialog dialog=builder.create();
		// The dismiss listener does nothing. Tapping outside the dialog cancels it, as set below.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
     * Method for Setting the Height of the ListView dynamically.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // With a null adapter the list keeps its current height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
                int numberOfItems = listAdapter.getCount();
                // Get total height of all items.
                int totalItemsHeight = 0;
                for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {
                        // Each row view is built fresh with no recycled view and measured with
                        // unspecified specs, so it reports its natural height.
                        View item = listAdapter.getView(itemPos, null, listView);
                        item.measure(0, 0);
                        totalItemsHeight += item.getMeasuredHeight() ;
                }
                // Get total height of all item dividers.
                int totalDividersHeight = listView.getDividerHeight() *
                                (numberOfItems - 1);
                // Set list height.
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalItemsHeight + totalDividersHeight;
                listView.setLayoutParams(params);
                listView.requestLayout();
        }
	}
    public void showProgressBar(){
		if(dialog == null || !dialog.isShowing()){
			dialog = ProgressDialog.show(this,"", "Loading...");
		}
	}
	public void showProgressBar(Context con){
		if(dialog == null || !dialog.isShowing()){
			dialog = ProgressDialog.show(this,"", "Loading...");
		}
	}
	public void showProgressBar(Context con, String titleLoading){
		if(dialog == null || !dialog.isShowing()){
			dialog = ProgressDialog.show(con,"", titleLoading);
		}
	}
	public void closeProgressBar(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	public boolean isFirstRun(Context context)
	{
		SharedPreferences pre=PreferenceManager.getDefaultSharedPreferences(context);
		// This returns true on the very first call and false on every later one: the flag records
		// that a run has happened and is written before the method returns.
		boolean flag= pre.getBoolean("firstrun", false);
		if(!flag)
		{			
			SharedPreferences.Editor editor=pre.edit();			
			editor.putBoolean("firstrun", true);
			editor.commit();
		}
		return !flag;
	}
	public boolean isMyServiceRunning(Context context,String nameService) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    Log.d("DEBUG",nameService);
	    // Scans every running service, using MAX_VALUE as the limit, and compares its fully
	    // qualified class name, so nameService must be the full name and not null. Returns on the
	    // first match.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (nameService.equals(service.service.getClassName())) {
	            Log.d("DEBUG",service.service.getClassName());
	        	return true;
	        }
	    }
	    return false;
	}
	
	protected void startMediaPlayer(int idMusic){
		// Music loops unless the two-argument overload is used.
		startMediaPlayer(idMusic, true);
    }
	protected void startMediaPlayer(int idMusic, boolean isLooping){
		try{
			// The previous player is stopped and released before the field is replaced; one already
			// released by onCompletion throws on stop and is skipped.
			if(mp3 != null){
				mp3.stop();
				mp3.release();
			}
		}catch(Exception ex){
			
		}
		// MediaPlayer.create returns null when the resource cannot be opened, so idMusic must name
		// a playable raw resource.
		mp3 = MediaPlayer.create(this, idMusic);
		// A looping player never reports completion, so only non-looping tracks reach onCompletion
		// and release themselves there.
		mp3.setOnCompletionListener(this);
		mp3.setLooping(isLooping);
        mp3.start();
    	
    }
    protected void stopMedia(){
        try{
            // After release the field still points at the released player. Later calls on it throw
            // and are caught by the try blocks.
            mp3.stop();
            mp3.release();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    protected void pauseMedia(){
        try{
            // Pausing keeps the playback position, so replayMedia resumes from that point.
            mp3.pause();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    protected void replayMedia(){
        try{
            mp3.start();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
	public void onCompletion(MediaPlayer mp) {
		try{
			// Releases the player that finished, which is the one held in mp3.
			mp.release();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
    /**
     * Show rating dialog to user
     */
    public void showRatingDialog()
    {
    	
    	// Every label comes from a string array indexed by the stored language id, the same way
    	// loadControl picks share text.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getStringArray(R.array.rate_game_message)[Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this))]);
        builder.setPositiveButton(getResources().getStringArray(R.array.rate_answer_five_star)[Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this))], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(googlePlayURl));
                startActivity(intent);
                // Stores "6" under the game amount key before finishing. The "no" button below
                // stores "0" instead.
                Setting.save(Setting.KEY_GAME_AMOUNT,"6", BaseActivity.this);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getStringArray(R.array.rate_answer_no)[Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this))], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Setting.save(Setting.KEY_GAME_AMOUNT,"0", BaseActivity.this);
            	finish();
            }
        });
        builder.setNeutralButton(getResources().getStringArray(R.array.rate_answer_feedback)[Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this))], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the share chooser without finishing, unlike the other two answers.
                shareApplication(getString(R.string.app_name), getResources().getStringArray(R.array.feedback_content)[Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, BaseActivity.this))]);
            }
        });
        builder.create().show();
    }
    
    /*
     * Method that has the role of transforming a string that is read into an audio 
     * Prerequisite: you need tts data
     * */
    public void speak(String sentence) {
        /*
           0 = TextToSpeech.QUEUE_FLUSH,
           1 = TextToSpeech.QUEUE_ADD
         */ 
        tts.speak(sentence, TextToSpeech.QUEUE_ADD, null);
    };
    /*
     * Confirm if data can be read
     * */
    public void confirmTextToSpeechData() {
        AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // Sets the music stream to its maximum volume before starting the engine's data check
        // activity.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The outcome arrives in onActivityResult under TTS_DATA_CHECK.
        startActivityForResult(checkIntent, TTS_DATA_CHECK);
    };
    /*
     * Result of confirm data
     * */
    @Override
    protected void  onActivityResult  (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results with other request codes are passed only to super.
    	if (requestCode == TTS_DATA_CHECK) {
            if (resultCode ==  TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // everything is ok, so initiate Text To Speech
            }
            else {
                // missing data, so create the TTS data
                Intent installIntent = new Intent();
                // When the check fails, the installer is opened, yet the engine below is still
                // created.
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
            //Init data for Tts, shutting down the engine of an earlier result
            if (tts != null)
                tts.shutdown();
            // Initialization finishes asynchronously. The speech rate of 0.7, below the normal
            // 1.0, is applied only if init reports SUCCESS.
            tts = new TextToSpeech(BaseActivity.this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
                        // set the tts speech rate
                        tts.setSpeechRate(0.7f);
                    }
				}
		    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media player and the speech engine are released with the screen.
        if (mp3 != null)
            mp3.release();
        if (tts != null)
            tts.shutdown();
    }

    /*
 * Get device ID
 * */
    public String getAndroidId()
    {
        // Reads the device's ANDROID_ID value from secure settings.
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /*
 * Check Internet connection
 * */
    public boolean checkInternetConnection(Activity activity) { ConnectivityManager cm = (ConnectivityManager) activity
            .getSystemService(Context.CONNECTIVITY_SERVICE); NetworkInfo wifiNetwork = cm
            .getNetworkInfo(ConnectivityManager.TYPE_WIFI); if (wifiNetwork != null
            && wifiNetwork.isConnected()) return true; NetworkInfo mobileNetwork = cm
            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE); if (mobileNetwork != null
            && mobileNetwork.isConnected()) return true; NetworkInfo activeNetwork = cm
            .getActiveNetworkInfo(); if (activeNetwork != null
            && activeNetwork.isConnected()) return true; return false;
    }
}
