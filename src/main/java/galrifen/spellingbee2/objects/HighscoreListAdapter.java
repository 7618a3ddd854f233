/*
 * Shows Highscore entries as ranked rows by inflating item_highscore for each position and filling
 * in the rank, player name and score. The row whose device id matches the one given at
 * construction is drawn bold and red.
 */
package galrifen.spellingbee2.objects;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galrifen.spellingbee2.R;

import java.util.ArrayList;

public class HighscoreListAdapter extends BaseAdapter {
    private ArrayList<Highscore> data; 
    private Context context;
    private String deviceId;
    
    public HighscoreListAdapter(ArrayList<Highscore> data, Context context, String deviceId){
        this.data = data; this.context = context; this.deviceId = deviceId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call, and convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowview = inflater.inflate(R.layout.item_highscore, parent, false);
        TextView textName = (TextView) rowview.findViewById(R.id.textName);
        TextView textScore = (TextView) rowview.findViewById(R.id.textScore);
        
        // The rank is the position plus one, so the first entry reads "1. " followed by the player
        // name.
        textName.setText(String.valueOf(position + 1) + ". "+ data.get(position).getPlayerName());
        textScore.setText(data.get(position).getScore());
        
        // equals is called on the entry's device id, so every Highscore must carry a non-null
        // device id.
        if(data.get(position).getDeviceId().equals(this.deviceId)){
        	textName.setTypeface(null, Typeface.BOLD);
        	textName.setTextColor(context.getResources().getColor(R.color.red));         	
        }	
        
        return rowview;
    }
    
}
