/*
 * Fills a vertical list with one row per title from the launch extras: a fixed badge image beside
 * the title and its matching score text, then a thin gray separator. Sizes and padding are
 * fractions of a single screen-based length, so they scale with the display.
 */
package com.garnolia.mahjong.lib;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolia.mahjong.R;

public class LeaderboardsActivity extends AnalyticsActivity
{

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.achievements);

		DisplayMetrics metrics = this.getApplicationContext().getResources().getDisplayMetrics();
		// The geometric mean of horizontal and vertical dpi, times the scaled density. For xdpi =
		// ydpi = 400 and scaledDensity 2.5 this is 1000, which gives 200 px badges, 20 px padding
		// and 5 px separators.
		float baseDim = (float)Math.sqrt(metrics.xdpi * metrics.ydpi) * metrics.scaledDensity;

		LinearLayout view = this.findViewById(R.id.achievement_list);		
		// The arrays are indexed together, so scores must be at least as long as titles.
		String[] titles = this.getIntent().getExtras().getStringArray("titles");
		String[] scores = this.getIntent().getExtras().getStringArray("scores");
		
		// The titles array sets the row count, and both extras must be present.
		for (int i = 0; i < titles.length; i++)
		{
			TextView name = new TextView(this.getApplicationContext());
			name.setText(titles[i]);
			name.setTextAppearance(this.getApplicationContext(), android.R.style.TextAppearance_Medium);
			name.setTextColor(this.getResources().getColor(android.R.color.white));
			
			TextView description = new TextView(this.getApplicationContext());
			description.setText(scores[i]);
			description.setTextAppearance(this.getApplicationContext(), android.R.style.TextAppearance_Small);
			description.setTextColor(this.getResources().getColor(android.R.color.white));	
			
			LinearLayout labels = new LinearLayout(this.getApplicationContext());
			labels.setOrientation(LinearLayout.VERTICAL);
			labels.addView(name);
			labels.addView(description);
			labels.setPadding((int)(baseDim * 0.02), 0, 0, 0);
			
			ImageView badge = new ImageView(this.getApplicationContext());
			badge.setAdjustViewBounds(true);
			badge.setMinimumHeight((int)(0.2 * baseDim));
			badge.setMinimumWidth((int)(0.2 * baseDim));
			badge.setMaxHeight((int)(0.2 * baseDim));
			badge.setMaxWidth((int)(0.2 * baseDim));
			// Every row uses the same drawable, whatever its title.
			badge.setImageResource(R.drawable.standard);
			
			LinearLayout item = new LinearLayout(this.getApplicationContext());
			item.addView(badge);
			item.addView(labels);
			// LinearLayout is horizontal by default, so the badge sits left of the labels.
			item.setPadding((int)(baseDim * 0.02), (int)(baseDim * 0.02), (int)(baseDim * 0.02), (int)(baseDim * 0.02));
			view.addView(item);
			
			View separator = new View(this.getApplicationContext());
   			separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(baseDim * 0.005)));
   			separator.setBackgroundResource(android.R.color.darker_gray);
   			view.addView(separator);
		}
	}
	
}
