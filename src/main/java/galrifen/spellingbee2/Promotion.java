/*
 * Shows a grid of promoted apps: each cell has an uppercase title and an image from the promotion
 * assets folder, and tapping a cell opens its web page. The adapter and the click listener index
 * parallel arrays by grid position. Names gives the cell count and titles, ImageNames the asset
 * files and web_links the pages. The close button plays a tap sound and finishes the screen, the
 * back key does nothing, and the MediaPlayer made in onCreate is released in onDestroy.
 */
package galrifen.spellingbee2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Promotion extends Activity {

	private GridView gridView;
	private MediaPlayer btn_sound;
	ImageButton btn;
	/**
	 * Entry i is opened when grid cell i is tapped, so the order must match Names; both hold 24
	 * entries.
	 */
	String web_links[] = { "http://www.promo-site.example/english/reading%20comphrehension.html" ,
			"http://www.promo-site.example/english/nursery_rhymes_free.html",
			"http://www.promo-site.example/english/Top%20_Nursery%20_Rhyme_%20songs.html",
			"http://www.promo-site.example/english/best_nursery_rhymes.html",
			"http://www.promo-site.example/english/Best_%20Nursery__%20Rhymes%20_Spanish.html",
			"http://www.promo-site.example/english/20%20_Top_%20Nursery_%20rhymes_%20free.html",
			"http://www.promo-site.example/english/nursery_sing_learn.html",
			"http://www.promo-site.example/english/top_Spanish.html",
			"http://www.promo-site.example/english/Math_%20Worksheet.html",
			"http://www.promo-site.example/english/Math_%20Flashcard_%20Free.html",
			"http://www.promo-site.example/english/reading%20comphrehension.html",
			"http://www.promo-site.example/english/kids_flashcards.html",
			"http://www.promo-site.example/english/Nursery%20_Rhymes.html",
			"http://www.promo-site.example/english/dots.html",
			"http://www.promo-site.example/english/Flow%20_and%20_Loops.html",
			"http://www.promo-site.example/english/MathBrain_Trainer.html",
			"http://www.promo-site.example/english/Word_%20search.html",
			"http://www.promo-site.example/english/colors.html",
			"http://www.promo-site.example/english/Flag_%20Quiz_%20and%20_Map%20_Logo_%20Quiz.html",
			"http://www.promo-site.example/english/Trivia_%20Quiz.html",
			"http://www.promo-site.example/english/Spelling_%20bee_%20free.html",
			"http://www.promo-site.example/english/Word%20_Puzzle_%20free.html",
			"http://www.promo-site.example/english/guess%20_the_word.html",
			"http://www.promo-site.example/english/4_pics_1_word.html" };

	/**
	 * Package names listed in the same cell order as Names.
	 */
	String play_link[] = { "galrifen.bookreadingapp",
			"galrifen.Nurseryrhymesvideovol1", "galrifen.Nurseryrhymesvideovol2",
			"galrifen.nurseryrhymesImagesVol1", "galrifen.spanishrhymesapp",
			"galrifen.rhymesapp5vol1", "galrifen.rhymesapp5vol2",
			"galrifen.Spanishnurseryrhymesvideovol1", "galrifen.mathquiz",
			"galrifen.mathquizflashcard", "galrifen.bookreadingapp",
			"galrifen.kidsapp", "galrifen.nurseryrhymesImagesVol2",
			"galrifen.dots", "galrifen.loops", "galrifen.mathtrainer",
			"galrifen.wordSearch", "galrifen.colortapbraingame",
			"galrifen.flagmapquiz", "galrifen.triviaquiz",
			"galrifen.spellingbee", "galrifen.wordpuzzle",
			"funapp.fourpicsoneword2", "funapp.fourpicsoneword" };

	/**
	 * Its length is the count that getCount returns. web_links and ImageNames need at least as
	 * many entries, or binding or tapping the last cells would index past their end.
	 */
	String Names[] = { "READING COMPHREHENSION","Nursery Rhymes","Top Nursery Rhymes",
			"Top Nursery", "Best Nursery Rhymes", "20 TOP NURSERY RHYMES",
			"Nursery Rhymes sing and learn", "Top Nursery Rhymes",
			"Math Worksheet", "Math Flashcard", "Book Reading",
			"Kids Flashcard", "Nursery Rhymes", "Dots", "Loops and connect",
			"Math Brain Trainer", "Word Search", "color",
			"Logo Quiz - Flag and Maps", "Trivia Quiz", "Spelling Bee",
			"Word Puzzle", "Guess the Word", "4 pics 1 Word" };
	/**
	 * Files under promotion/ in assets, matched to cells by index; a name can repeat, as in the
	 * last two entries, which share one image.
	 */
	String ImageNames[] = { "reading.jpg","Nursery_Rhymes1.jpg","nursery_rhymes.jpg",
			"Nursery_Rhymes .jpg", "new_nursery_rhymes.jpg",
			"top_20_nursery.jpg", "icon.jpg", "nursery_rhymes_free.jpg",
			"math_practice.jpg", "math.jpg", "brain.jpg", "kids.jpg",
			"new_nursery_rhymes.jpg", "dots_flow.jpg", "flow.jpg",
			"brain_trainer.jpg", "word_search.jpg", "color.jpg", "flag.jpg",
			"trivia.jpg", "spelling_bee.jpg", "word_puzzle.jpg",
			"four_one.jpg", "four_one.jpg" };

	private ArrayList<String> link_array = new ArrayList<String>();
	private ArrayList<String> name_array = new ArrayList<String>();
	private ArrayList<String> web_linkarray = new ArrayList<String>();

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promotion_activity);

		// Arrays.asList gives a fixed-size list backed by web_links; it is final so the anonymous
		// click listener can read it.
		final List<String> web_linkarray = Arrays.asList(web_links);
		
		
		// create can return null, and then the close button would throw.
		btn_sound = MediaPlayer.create(getBaseContext(), R.raw.buttontap);
		btn = (ImageButton) findViewById(R.id.close_about);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The sound starts and the activity finishes at once; the player is freed in
				// onDestroy, not here.
				btn_sound.start();
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridView);

		// ImageAdapter is an inner class, so it reads Names and ImageNames straight from this
		// activity.
		ImageAdapter adp = new ImageAdapter(this);
		adp.notifyDataSetChanged();
		gridView.setAdapter(adp);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
				// position is the tapped cell's index, so the first cell opens web_links[0].
				Uri uri = Uri.parse(web_linkarray.get(position));
				
				final Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
				
				startActivity(linkIntent);
				
				
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (btn_sound != null)
			btn_sound.release();
	}

	/**
	 * Left empty so the back key does nothing; the close button is the only way out of this
	 * screen.
	 */
	public void onBackPressed() {

	}

	/**
	 * Walks every installed application and returns true at the first exact package name match, or
	 * false once the list runs out; flag 0 asks for no extra metadata.
	 */
	public boolean isPackageExisted(String targetPackage) {
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				return true;
			}
		}

		return false;
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Context mContext;

		public ImageAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
			mContext = c;
		}

		public int getCount() {

			return Names.length;
		}

		/**
		 * The click listener works from position alone, so this null item and the 0 id from
		 * getItemId are not read there.
		 */
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A layout is inflated only when the grid has no recycled view to give. The holder
			// stored in the view's tag saves the findViewById calls when a view is reused.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.imglayout, null);
				holder = new ViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.imglogo = (ImageView) convertView
						.findViewById(R.id.imglogo);
				holder.imgcorrect = (ImageView) convertView
						.findViewById(R.id.imgcorrect);

				
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			
			// The title shows in upper case, while the tag keeps the name's original case.
			holder.title.setText(Names[position].toUpperCase());
			
			holder.title.setTag(Names[position]);
			
			// Scale type and padding are set on every bind, recycled views included: 1 pixel
			// around imgcorrect and 8 around the logo.
			holder.imgcorrect.setAdjustViewBounds(true);
			holder.imgcorrect.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imgcorrect.setPadding(1, 1, 1, 1);
			
			holder.imglogo.setAdjustViewBounds(true);
			holder.imglogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imglogo.setPadding(8, 8, 8, 8);

			try {
				// The image is decoded from assets on each bind and its stream closed after; if
				// the open fails, the error is ignored and the row still gets its title.
				InputStream ims = getAssets().open("promotion/"+ImageNames[position]);
				Drawable d = Drawable.createFromStream(ims, "image");
				holder.imglogo.setImageDrawable(d);

				ims.close();

			} catch (IOException ex) {

			}

			return convertView;
		}
		/**
		 * Holds the three child views found when a cell layout is first inflated.
		 */
		class ViewHolder {
			TextView title;
			
			ImageView imgcorrect;
			ImageView imglogo;
		}
	}

}
