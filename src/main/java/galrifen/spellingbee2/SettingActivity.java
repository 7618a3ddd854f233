/*
 * Shows and stores three preferences: whether answered words are shown, whether words appear in
 * random or alphabetical order, and whether the device keyboard or the app's own keyboard is used.
 * onCreate first binds the views and registers this activity as their listener, then restores each
 * control from Setting. After that, every change is written straight back through
 * Setting.saveBooleanData. Each radio group maps to one boolean key, and each has a fallback that
 * re-checks a default button when an unknown id is selected.
 */
package galrifen.spellingbee2;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import galrifen.framework.BaseActivity;
import galrifen.spellingbee2.objects.Setting;

public class SettingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {
	TextView textName;
	RadioGroup radioGroupKeyboard;
	RadioGroup radioGroupOrder;
	CheckBox chkShowAnsweredWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		this.loadControl();
		this.loadData();
		this.updateLanguage();
	}

	@Override
	protected void loadControl() {
		super.loadControl();

		textName = (TextView) findViewById(R.id.textName);
		chkShowAnsweredWord = (CheckBox) findViewById(R.id.chkShowAnsweredWord);
		radioGroupKeyboard = (RadioGroup) findViewById(R.id.radioGroupKeyboard);
		radioGroupOrder = (RadioGroup) findViewById(R.id.radioGroupOrderAppear);

		// Listeners are attached here, before loadData restores the stored state, so the restoring
		// setChecked and check calls can fire the callbacks below, which then save the same values
		// back.
		chkShowAnsweredWord.setOnCheckedChangeListener(this);

		radioGroupKeyboard.setOnCheckedChangeListener(this);
		radioGroupOrder.setOnCheckedChangeListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		
		// The three controls are filled from three separate boolean keys, and each radio group
		// turns its one boolean into a choice between two buttons.
		chkShowAnsweredWord.setChecked(Setting.loadBooleanData(
				Setting.KEY_SHOW_ANSWERED_WORD, this));

		if (Setting.loadBooleanData(Setting.KEY_SHOW_RANDOM_WORD, this)) {
			radioGroupOrder.check(R.id.radiobtnRandom);
		} else {
			radioGroupOrder.check(R.id.radiobtnAlphabet);
		}

		if (Setting.loadBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, this)) {
			radioGroupKeyboard.check(R.id.radiobtnKeyboardDevice);
		} else {
			radioGroupKeyboard.check(R.id.radiobtnKeyboardApp);
		}
	}

	@Override
	public void updateLanguage() {
		super.updateLanguage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the answered-word checkbox is registered with this listener, and the id check keeps
		// any other button from writing that key.
		if (buttonView.getId() == R.id.chkShowAnsweredWord) {
			Setting.saveBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, isChecked, this );
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.radioGroupKeyboard) {

			if (checkedId == R.id.radiobtnKeyboardDevice) {
				Setting.saveBooleanData(
						Setting.KEY_USE_DEVICE_KEYBOARD, true,
						this);
			} else if (checkedId == R.id.radiobtnKeyboardApp) {
				Setting.saveBooleanData(
						Setting.KEY_USE_DEVICE_KEYBOARD, false,
						this);
			} else {
				// Default keep display on device anyway
				Setting.saveBooleanData(
						Setting.KEY_USE_DEVICE_KEYBOARD, true,
						this);
				// Any other id, such as -1 after the group is cleared, stores true and then checks
				// the device button; that check fires this callback again with
				// radiobtnKeyboardDevice, which saves true once more and ends the cycle.
				group.check(R.id.radiobtnKeyboardDevice);
			}

		} else if (group.getId() == R.id.radioGroupOrderAppear) {

			if (checkedId == R.id.radiobtnRandom) {
				Setting.saveBooleanData(
						Setting.KEY_SHOW_RANDOM_WORD, true,
						this);
			} else if (checkedId == R.id.radiobtnAlphabet) {
				Setting.saveBooleanData(
						Setting.KEY_SHOW_RANDOM_WORD, false,
						this);
			} else {
				// Default keep display on random anyway
				Setting.saveBooleanData(
						Setting.KEY_SHOW_RANDOM_WORD, true,
						this);
				// The same fallback applies to order: an unknown id such as -1 saves random and
				// re-checks radiobtnRandom, whose callback then saves true again.
				group.check(R.id.radiobtnRandom);
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
