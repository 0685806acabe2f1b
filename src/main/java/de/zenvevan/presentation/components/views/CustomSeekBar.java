/*
 * Wraps either a single SeekBar or a two-thumb RangeBar, with a min label and a max label, all
 * inflated from custom_seek_bar. A caller picks one of the display methods. That method makes its
 * bar visible, sets the range and the starting labels, and installs a listener that rewrites the
 * labels as the user drags. The getters then read back the chosen progress, indices or label text.
 * The ratio helpers split one tick index into a value and a position in a format array, so several
 * ticks can share a value.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;

import de.zenvevan.R;

import java.util.ArrayList;

public class CustomSeekBar extends LinearLayout {

    /**
     * Progress bounds and ratio constants exposed for callers that configure these bars.
     */
    public static final int MIN_PROGRESS = 0;
    public static final int HOUR_MAX_PROGRESS = 46;
    public static final int DISTANCE_MAX_PROGRESS = 200;
    public static final int HOUR_RATIO = 2;

    private TextView mMinProgressTextView;
    private TextView mMaxProgressTextView;
    private SeekBar mSeekBar;
    private RangeBar mRangeBar;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates into this layout itself (attachToRoot true) and then looks up the child views. The
     * RangeBar's connecting line is tinted with the app hint color.
     */
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.custom_seek_bar, this, true);

        mMinProgressTextView = (TextView) findViewById(R.id.minProgressTextView);
        mMaxProgressTextView = (TextView) findViewById(R.id.maxProgressTextView);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mRangeBar = (RangeBar) findViewById(R.id.rangeBar);
        mRangeBar.setConnectingLineColor(getContext().getResources().getColor(R.color.app_hint_color));
    }

    /**
     * Splits progress into a position (progress % ratio) that picks the format string and a value
     * (progress / ratio) formatted into it. For example, ratio 2 and progress 5 give position 1
     * and value 2, so the result is String.format(valuesArray[1], 2). If the array has no entry at
     * that position, the result is an empty string.
     */
    public String formatFilterTextByRatio(final String[] valuesArray, final int ratio, int progress) {
        String textToDisplay = "";
        int position = progress % ratio;
        if (valuesArray.length > position) {
            textToDisplay = String.format(valuesArray[position], progress / ratio);
        }
        return textToDisplay;
    }

    /**
     * Inverse of formatFilterTextByRatio's split: value 2, ratio 2 and position 1 give progress 5.
     */
    public int getProgressByRatio(final int ratio, int value, int position) {
        return value * ratio + position;
    }

    /**
     * Tick count is maxProgress + 1, so indices run from 0 to maxProgress. The default indices set
     * the starting thumbs, and both labels are formatted through the ratio split, both now and on
     * every index change.
     */
    public void displayRangeBarWithTextFormatingRatio(int maxProgress, int defaultMinValue, int defaultMaxValue, final int ratio, final String[] values) {
        mRangeBar.setVisibility(VISIBLE);
        mRangeBar.setTickCount(maxProgress + 1);
        mRangeBar.setThumbIndices(defaultMinValue, defaultMaxValue);
        mMinProgressTextView.setText(formatFilterTextByRatio(values, ratio, defaultMinValue));
        mMaxProgressTextView.setText(formatFilterTextByRatio(values, ratio, defaultMaxValue));

        mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                mMinProgressTextView.setText(formatFilterTextByRatio(values, ratio, leftThumbIndex));
                mMaxProgressTextView.setText(formatFilterTextByRatio(values, ratio, rightThumbIndex));

            }
        });
    }

    /**
     * As in the ratio variant, the tick count is maxProgress + 1, so the highest selectable index
     * is maxProgress, which the initial max label shows.
     */
    public void displayRangeBar(int minProgress, int maxProgress, final String unitValue) {
        // Unlike the ratio variant, the thumb indices are not set here, and the labels show the
        // raw indices through unitValue.
        mRangeBar.setVisibility(VISIBLE);
        mRangeBar.setTickCount(maxProgress + 1);
        mMinProgressTextView.setText(String.format(unitValue, minProgress));
        mMaxProgressTextView.setText(String.format(unitValue, maxProgress));

        mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                mMinProgressTextView.setText(String.format(unitValue, leftThumbIndex));
                mMaxProgressTextView.setText(String.format(unitValue, rightThumbIndex));
            }
        });

    }

    /**
     * The bar's maximum is values.size() - 1, so each progress step maps to one list entry. The
     * min label is fixed to minValue, and only the max label follows the progress. values must not
     * be empty, and initialProgress must be a valid index into it, or values.get throws
     * IndexOutOfBoundsException.
     */
    public void displaySeekBarWithValues(String minValue, final ArrayList<String> values, int initialProgress) {
        mSeekBar.setVisibility(VISIBLE);

        int arrayLength = values.size() - 1;
        mSeekBar.setMax(arrayLength);
        mSeekBar.setProgress(initialProgress);
        mMinProgressTextView.setText(minValue);
        mMaxProgressTextView.setText(values.get(initialProgress));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMaxProgressTextView.setText(values.get(progress));
            }
        });
    }

    /**
     * The max label shows the current progress, not maxValue. minValue only appears in the min
     * label and does not limit the bar, which still starts at 0.
     */
    public void displaySeekBar(int initialProgress, int minValue, int maxValue, final String unitValue) {
        mSeekBar.setVisibility(VISIBLE);
        mSeekBar.setMax(maxValue);
        mSeekBar.setProgress(initialProgress);
        mMinProgressTextView.setText(String.format(unitValue, minValue));
        mMaxProgressTextView.setText(String.format(unitValue, initialProgress));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMaxProgressTextView.setText(String.format(unitValue, progress));

            }
        });
    }

    /**
     * Same as displaySeekBar, but on each progress change it also writes textToDisplay, formatted
     * with the progress, into an external TextView owned by the caller.
     */
    public void displaySeekBarAndUpdateTextView(int initialProgress, int minValue, int maxValue, final String unitValue, final TextView textViewToUpdate,
            final String textToDisplay) {
        mSeekBar.setVisibility(VISIBLE);
        mSeekBar.setMax(maxValue);
        mSeekBar.setProgress(initialProgress);
        mMinProgressTextView.setText(String.format(unitValue, minValue));
        mMaxProgressTextView.setText(String.format(unitValue, initialProgress));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMaxProgressTextView.setText(String.format(unitValue, progress));
                textViewToUpdate.setText(String.format(textToDisplay, progress));

            }
        });

    }

    public int getSeekBarProgress() {
        return mSeekBar.getProgress();
    }

    public int getSeekBarMaxProgress() {
        return mSeekBar.getMax();
    }

    public int[] getRangeBarMinMaxProgress() {
        int[] progressValues = { mRangeBar.getLeftIndex(), mRangeBar.getRightIndex() };
        return progressValues;
    }

    /**
     * Returns the labels' current text, so the values match what the last display method or
     * listener wrote.
     */
    public String[] getRangeBarMinMaxStringValues() {
        String stringValues[] = { mMinProgressTextView.getText().toString(), mMaxProgressTextView.getText().toString() };
        return stringValues;
    }

    public int getRangeBarMinProgress() {
        return mRangeBar.getLeftIndex();
    }

    public int getRangeBarMaxProgress() {
        return mRangeBar.getRightIndex();
    }

}
