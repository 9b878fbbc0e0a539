/*
 * Feedback step of the rate flow, with five reason checkboxes and an other-reason text field. They
 * are reported through the callback as numeric ids parsed from each view's tag, plus their text.
 * Checkbox changes are sent as they happen. Submit sends the other-reason entry and then
 * onSubmitted, and the rate-later link logs and calls onLater. Submit, rate-later and back
 * tracking each depend on ClickFilter.isValidClick.
 */
package com.video.light.best.callflash.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.util.ClickFilter;

public class RateFeedbackFragment extends RateConfig implements RateFeedbackDialog {
    /**
     * Set in onCreateView and null until the view exists.
     */
    public TextView otherReasonText;
    public CheckBox reasonCheckBox1;
    public CheckBox reasonCheckBox2;
    public CheckBox reasonCheckBox3;
    public CheckBox reasonCheckBox4;
    public CheckBox reasonCheckBox5;

    @Override
    protected boolean onBackPressed() {

        // Tracking depends on ClickFilter accepting this fragment's id. Back is never consumed
        // here, because the base hook returns false.
        if (ClickFilter.isValidClick(getId())) {
            trackEvent("rate_feedback_back");
        }

        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View inflate = inflater.inflate(R.layout.fragment_rate_feedback, container);
        this.reasonCheckBox1 = inflate.findViewById(R.id.checkbox1);
        this.reasonCheckBox2 = inflate.findViewById(R.id.checkbox2);
        this.reasonCheckBox3 = inflate.findViewById(R.id.checkbox3);
        this.reasonCheckBox4 = inflate.findViewById(R.id.checkbox4);
        this.reasonCheckBox5 = inflate.findViewById(R.id.checkbox5);
        this.otherReasonText = inflate.findViewById(R.id.other_reason);
        // Each button's ClickFilter check is keyed by its own view id.
        inflate.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isValidClick(R.id.btn_submit)) {
                    RateFeedbackFragment.this.onSubmit();
                }
            }
        });
        inflate.findViewById(R.id.tv_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isValidClick(R.id.tv_rate)) {
                    RateFeedbackFragment.this.onRateLater();
                }
            }
        });
        // Each checkbox's tag must hold an integer string; for example, tag "3" gives reasonId 3.
        // A missing or non-numeric tag throws when the box is toggled.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    callback.onReasonChecked(
                            Integer.parseInt(compoundButton.getTag().toString()),
                            compoundButton.getText().toString());
                } else {
                    callback.onReasonUnchecked(
                            Integer.parseInt(compoundButton.getTag().toString()),
                            compoundButton.getText().toString());
                }
            }
        };
        // One shared listener serves all five boxes, and the tag tells them apart.
        this.reasonCheckBox1.setOnCheckedChangeListener(checkedListener);
        this.reasonCheckBox2.setOnCheckedChangeListener(checkedListener);
        this.reasonCheckBox3.setOnCheckedChangeListener(checkedListener);
        this.reasonCheckBox4.setOnCheckedChangeListener(checkedListener);
        this.reasonCheckBox5.setOnCheckedChangeListener(checkedListener);
        return inflate;
    }

    /**
     * Only logs and notifies; this method does not dismiss the dialog.
     */
    public void onRateLater() {
        trackEvent("rate_later");
        callback.onLater();
    }

    @Override
    public int show(FragmentTransaction fragmentTransaction, String tag) {
        return super.show(fragmentTransaction, tag);
    }

    
    public void onSubmit() {
        trackEvent("rate_sumbit");
        // The other-reason id is reported on every submit before onSubmitted, with its text, or
        // with null when the field is empty.
        if (this.otherReasonText.getText().length() > 0) {
            callback.onReasonChecked(
                    Integer.parseInt(this.otherReasonText.getTag().toString()),
                    this.otherReasonText.getText().toString());
        } else {
            callback.onReasonChecked(
                    Integer.parseInt(this.otherReasonText.getTag().toString()),
                    null);
        }
        callback.onSubmitted();
    }
}
