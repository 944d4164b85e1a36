/*
 * An ImageView whose height follows its width. Each measure pass takes the width from the parent's
 * spec and sets the height to that width times a scale factor. Calling setScale changes the factor
 * and asks for a new layout pass.
 */
package com.bradetro.battery.widget.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class AdImageView extends ImageView {
  /**
   * Multiplier from width to height; 1000 px wide gives (int)(1000 * 0.5204545) = 520 px high,
   * with the fraction truncated.
   */
  private float scale = 0.5204545F;

  public AdImageView(Context context) {
    super(context);
  }

  public AdImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The spec size is used whatever the spec mode is, so the size the super call measured is
    // replaced.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int heght = (int) (width * scale);
    setMeasuredDimension(width, heght);
  }

  public void setScale(float scale) {
    this.scale = scale;
    requestLayout();
  }
}
