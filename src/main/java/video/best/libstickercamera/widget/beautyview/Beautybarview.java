/*
 * Wraps a SeekBar in an inflated layout and forwards every progress change, as the new value, to
 * an optional OnBeautyBarChangedListener. All three constructors run the same setup: initView
 * inflates the layout, fixes the container height and wires the seek bar.
 */
package video.best.libstickercamera.widget.beautyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import video.best.libstickercamera.R;

public class Beautybarview extends FrameLayout {
	private SeekBar seekBar;
	
	/**
	 * Never assigned in the shown code, so it keeps its default of 0 and initView always starts
	 * the bar at 0.
	 */
	private int progress;
	
	/**
	 * Height in pixels given to the container. No constructor or setter changes it, so every bar
	 * is 150 pixels tall.
	 */
	private int barHeight=150;
	
	private Context context;

	public Beautybarview(Context context) {
		super(context);
		initView(context);
	}
	

	public void setBeautyBarChangedListener(
			OnBeautyBarChangedListener listener) {
		this.listener = listener;
	}

	private OnBeautyBarChangedListener listener;

	public interface OnBeautyBarChangedListener {
		public void onBeautyChanged(int value);
	}

	public Beautybarview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Beautybarview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_beauty_bar, this, true);
		
		FrameLayout container = (FrameLayout) findViewById(R.id.ly_container);
		// Changes the existing params object in place. This runs during construction, before the
		// first layout pass reads it.
		FrameLayout.LayoutParams params = (LayoutParams) container.getLayoutParams();
		params.height = barHeight;
		
		seekBar = (SeekBar) findViewById(R.id.seekbar_beauty);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Forwards user drags and programmatic changes alike, since fromUser is not
				// checked. No listener can be set while the constructor runs, so a change caused
				// by the setProgress call below reaches nobody.
				if (listener != null) {
					listener.onBeautyChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		seekBar.setProgress(progress);
	}
}
