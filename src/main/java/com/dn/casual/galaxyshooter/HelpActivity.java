/*
 * Shows the help screen through data binding and closes it when the back image is tapped.
 */
package com.dn.casual.galaxyshooter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dn.casual.galaxyshooter.databinding.ActivityHelpBinding;

public class HelpActivity extends Activity implements View.OnClickListener {

  private ActivityHelpBinding activityHelpBinding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityHelpBinding = DataBindingUtil.setContentView(this, R.layout.activity_help);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // The listener is attached in onStart, after onCreate has set the binding; each restart just
    // sets the same listener again.
    activityHelpBinding.imageViewHelpBack.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.image_view_help_back) {
      this.finish();
    }
  }
}
