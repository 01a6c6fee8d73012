/*
 * Applies a hint to a dialer row's expanded area. An empty or null hint hides the phone number
 * line and pads the content 10dp top and bottom. Any other hint shows that line, uses 2dp padding
 * and sets the hint text.
 */
package com.daldato.contacts;

import android.text.TextUtils;
import android.view.View;

class HintUpdateRunnable implements Runnable
{
  final TwelveKeyDialerViewHolder holder;
  final String hintText;

  HintUpdateRunnable(TwelveKeyDialerViewHolder holder, String text)
  {
    this.holder = holder;
    hintText = text;
  }

  public void run()
  {
	  float density = holder.fragment.getResources().getDisplayMetrics().density;
	  if(TextUtils.isEmpty(hintText)){
		  holder.phoneNumberText.setVisibility(View.GONE);
		  // Adding 0.5 before the int cast rounds dp to pixels: density 1.5 gives 15 pixels here
		  // and 3 pixels in the 2dp case.
		  int verticalPadding = (int)(10 * density + 0.5f);
		  holder.extendMainContent.setPadding(0, verticalPadding, 0, verticalPadding);
		  holder.extendLayout.setBackgroundResource(R.drawable.call_log_tips_bg_long);
	  }
	  else{
		  holder.phoneNumberText.setVisibility(View.VISIBLE);
		  int verticalPadding = (int)(2 * density + 0.5f);
		  holder.extendMainContent.setPadding(0, verticalPadding, 0, verticalPadding);
		  holder.extendLayout.setBackgroundResource(R.drawable.call_log_tips_bg_long);
		  // The hint goes into nameText; phoneNumberText only changes visibility here.
		  holder.nameText.setText(hintText);
	  }
  }
}
