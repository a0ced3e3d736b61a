/*
 * Shows the high scores passed as intent extras: the "standard" int as points and the "vegas" int
 * as a dollar amount.
 */
package com.garnolia.mahjong.lib;

import android.os.Bundle;
import android.widget.TextView;

import com.garnolia.mahjong.R;

public class HighScoresActivity extends AnalyticsActivity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.high_scores);
		
		TextView scoreLabel = this.findViewById(R.id.standard_score_label);
		// The extras must be present; a missing key shows 0.
		scoreLabel.setText("" + getIntent().getExtras().getInt("standard") + " points");

		scoreLabel = this.findViewById(R.id.vegas_score_label);
		scoreLabel.setText("$" + getIntent().getExtras().getInt("vegas"));
	}
}
